package cn.com.chinatelecom.account.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for China Telecom's account SDK (its one-tap login, a sign-in service that no registry
 * serves): the look of its authorization page, by view id and setting. The SDK draws that page; the
 * stand-in draws none and only keeps it.
 */
public class AuthViewConfig {

    final Map<String, Object[]> values;

    private AuthViewConfig(Map<String, Object[]> values) {
        this.values = values;
    }

    public static class Builder {

        private final Map<String, Object[]> values = new HashMap<>();

        public Builder setNavParentView(int v0, int v1) {
            values.put("navParentView", new Object[]{v0, v1});
            return this;
        }

        public Builder setNavGoBackView(int v0, int v1) {
            values.put("navGoBackView", new Object[]{v0, v1});
            return this;
        }

        public Builder setNavTitleView(int v0, String v1, int v2, int v3) {
            values.put("navTitleView", new Object[]{v0, v1, v2, v3});
            return this;
        }

        public Builder setLogoView(int v0, int v1, int v2, int v3, boolean v4, int v5) {
            values.put("logoView", new Object[]{v0, v1, v2, v3, v4, v5});
            return this;
        }

        public Builder setDesinNumberView(int v0, int v1, int v2, int v3) {
            values.put("desinNumberView", new Object[]{v0, v1, v2, v3});
            return this;
        }

        public Builder setBrandView(int v0, int v1) {
            values.put("brandView", new Object[]{v0, v1});
            return this;
        }

        public Builder setLoginParentView(int v0, int v1, int v2, int v3, int v4, int v5) {
            values.put("loginParentView", new Object[]{v0, v1, v2, v3, v4, v5});
            return this;
        }

        public Builder setLoginBtnView(int v0, String v1, int v2, int v3) {
            values.put("loginBtnView", new Object[]{v0, v1, v2, v3});
            return this;
        }

        public Builder setLoginLoadingView(int v0, int v1) {
            values.put("loginLoadingView", new Object[]{v0, v1});
            return this;
        }

        public Builder setOtherLoginView(int v0, int v1, String v2, int v3, int v4, boolean v5) {
            values.put("otherLoginView", new Object[]{v0, v1, v2, v3, v4, v5});
            return this;
        }

        public Builder setPrivacyParentView(int v0, int v1) {
            values.put("privacyParentView", new Object[]{v0, v1});
            return this;
        }

        public Builder setPrivacyCheckBox(int v0, int v1, int v2) {
            values.put("privacyCheckBox", new Object[]{v0, v1, v2});
            return this;
        }

        public Builder setDialogView(int v0, int v1, int v2, int v3) {
            values.put("dialogView", new Object[]{v0, v1, v2, v3});
            return this;
        }

        public Builder setPrivacyTextViewConfig(int v0, int v1, PrivacyAgreementConfig v2) {
            values.put("privacyTextViewConfig", new Object[]{v0, v1, v2});
            return this;
        }

        public Builder setPrivacyWebviewActivity(int v0, int v1) {
            values.put("privacyWebviewActivity", new Object[]{v0, v1});
            return this;
        }

        public AuthViewConfig build() {
            return new AuthViewConfig(new HashMap<>(values));
        }
    }
}
