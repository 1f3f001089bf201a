/*
 * Ad listener tied to one session number that reports ad shows and result 1 to the game's message
 * handler, skipping silently when no game or handler exists.
 */
package game.secure;

import ads.AdListenerAdapter;
import app.BaseGame;
import com.zalnerex.bobby.carrot.socket.MessageHandler;
import app.game.core.main.GameApp;

public class SessionAdListener extends AdListenerAdapter {
    /**
     * Passed unchanged to every logSession call.
     */
    private int session;
    
    public SessionAdListener(int session) {
        this.session = session;
    }
    
    @Override
    public void onShow() {
        GameApp app = BaseGame.get();
        if (app != null) {
            MessageHandler mh = app.messageHandler;
            if (mh != null) {
                // Logged with code 4 on every show.
                mh.logSession(4, session);
            }
        }
    }

    @Override
    public void onResult(int result) {
        super.onResult(result);
        // Only result 1 is logged, with code 9. Other results reach only the base handler.
        if (result == 1) {
            GameApp app = BaseGame.get();
            if (app != null) {
                MessageHandler mh = app.messageHandler;
                if (mh != null) {
                    mh.logSession(9, session);
                }
            }
        }
    }
}
