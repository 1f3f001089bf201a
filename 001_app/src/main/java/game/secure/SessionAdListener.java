package game.secure;

import ads.AdListenerAdapter;
import app.BaseGame;
import com.zalnerex.bobby.carrot.socket.MessageHandler;
import app.game.core.main.GameApp;

/**
 * Reports ad outcomes for one session id to the message handler. It does nothing when there is no
 * game or no handler.
 */
public class SessionAdListener extends AdListenerAdapter {
    private int session;
    
    public SessionAdListener(int session) {
        this.session = session;
    }
    
    @Override
    public void onDismiss() {
        GameApp app = BaseGame.get();
        if (app != null) {
            MessageHandler mh = app.messageHandler;
            if (mh != null) {
                // Logged with code 4 on every dismiss.
                mh.logSession(4, session);
            }
        }
    }

    @Override
    public void onError(int error) {
        super.onError(error);
        // Only error 1 is logged, with code 9. Other errors reach only the base handler.
        if (error == 1) {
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
