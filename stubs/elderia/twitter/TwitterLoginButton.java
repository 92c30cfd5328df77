// Stand-in for the app's Twitter sign-in service: not the real library; a plain button whose
// click tells the TwitterSessionEvents listeners that the sign-in succeeded or failed.
package elderia.twitter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class TwitterLoginButton extends Button {

    private Activity activity;

    public TwitterLoginButton(Context context) {
        super(context);
        setUp();
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp();
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    private void setUp() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TwitterFreshImpl.signInFromButton()) {
                    TwitterSessionEvents.fireAuthSucceed();
                } else {
                    TwitterSessionEvents.fireAuthFail("Twitter sign-in is not available (stand-in: no user signed in)");
                }
            }
        });
    }
}
