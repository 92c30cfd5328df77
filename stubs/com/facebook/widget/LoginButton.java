// Stand-in for the Facebook SDK 3 sign-in service: not the real library; a plain button that
// signs in through the stand-in Session (fails unless a test armed Session.signInForTest).
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {

    private Fragment fragment;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.loginFromButton(getContext());
            }
        });
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
