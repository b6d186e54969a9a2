package cn.com.chinatelecom.account.sdk;

/**
 * Stand-in for China Telecom's account SDK: the privacy text of its authorization page and of its
 * agreement dialog ($OAT and $CAT stand for the operator's and the app's agreement titles).
 */
public class PrivacyAgreementConfig {
    public String privacyText;
    public int privacyTextColor;
    public int privacyTextSize;
    public int operatorAgreementTitleColor;
    public String customAgreementTitle;
    public String customAgreementLink;
    public int customAgreementTitleColor;
    public String dialogPrivacyText;
    public int dialogPrivacyTextColor;
    public int dialogPrivacyTextSize;
    public int dialogOperatorAgreementTitleColor;
    public int dialogCustomAgreementTitleColor;
}
