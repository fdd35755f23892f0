// Stand-in for com.twitter.sdk.android.core.identity.TwitterLoginButton (Twitter Kit, not served):
// SignUpActivity only declares a field of this type.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Clicking starts no Twitter login here, unlike Twitter Kit's button.
 */
public class TwitterLoginButton extends Button {
    public TwitterLoginButton(Context context) {
        super(context);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
