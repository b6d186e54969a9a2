package com.renrefen.clean.widget.vercode;

/**
 * @description
 * 验证码输入框的回调
 */
public interface VerCodeCallbacks {

    /**
     * 验证码变化的监听
     */
    interface OnVerificationCodeChangedListener {
        /**
         * 验证码有变化, 参数同 TextWatcher.onTextChanged
         */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * 验证码已输满
         */
        void onInputCompleted(CharSequence s);
    }
}
