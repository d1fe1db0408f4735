/*
 * Loading cover that only names its layout and relies on the inherited view creation for
 * everything else.
 */
package com.belralin.playersdk.videoplayer.state;

import com.core.app.lucky.videoplayer.R;

public class PlayerLoading extends PlayerStatusViewBase {

    @Override public int getLayoutId() {
        return R.layout.player_loading;
    }
}
