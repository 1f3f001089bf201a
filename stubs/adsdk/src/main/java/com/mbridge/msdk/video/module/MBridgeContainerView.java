// Stand-in for outside code that can't be had: the ad SDK's end-card container, holding its HTML
// end card.
package com.mbridge.msdk.video.module;

import android.content.Context;
import android.widget.FrameLayout;

public class MBridgeContainerView extends FrameLayout {
    private final MBridgeH5EndCardView h5EndCardView;

    public MBridgeContainerView(Context context) {
        super(context);
        h5EndCardView = new MBridgeH5EndCardView(context);
        addView(h5EndCardView);
    }

    public MBridgeH5EndCardView getH5EndCardView() {
        return h5EndCardView;
    }
}
