package com.renrefen.clean.widget.vercode;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * @description
 * 验证码输入框: 只收数字, 最多 4 位, 输满时通知监听者
 */
public class VerCodeEditText extends AppCompatEditText {

    /**
     * 验证码位数
     */
    private static final int FIGURES = 4;

    private VerCodeCallbacks.OnVerificationCodeChangedListener listener;

    public VerCodeEditText(Context context) {
        this(context, null);
    }

    public VerCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIGURES)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener == null) {
                    return;
                }
                listener.onVerCodeChanged(s, start, before, count);
                if (s.length() == FIGURES) {
                    listener.onInputCompleted(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnVerificationCodeChangedListener(VerCodeCallbacks.OnVerificationCodeChangedListener listener) {
        this.listener = listener;
    }
}
