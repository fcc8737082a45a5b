package wechat;

import java.util.Map;

/**
 * Answer of a WeChat sign-in started through ClipboardManager2.login: onComplete gets WeChat's
 * answer (its authorisation "code"), onError the reason it failed.
 */
public interface ClipboardListener {

    void onCancel();

    void onComplete(Map<String, String> map);

    void onError(String s);
}
