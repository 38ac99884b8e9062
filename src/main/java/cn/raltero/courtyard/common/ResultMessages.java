/*
 * Maps numeric result codes to string resource ids in a static table filled once at class load. It
 * turns a code into text through the given Context, and any code missing from the table falls back
 * to one not-found string.
 */
package cn.raltero.courtyard.common;

import android.content.Context;

import cn.raltero.courtyard.R;

import java.util.HashMap;
import java.util.Map;

public final class ResultMessages {

    private static final Map resultMessages = new HashMap();

    static {
        resultMessages.put(0, R.string.action_result_code_200001);
        resultMessages.put(-1, R.string.action_result_code_4001);
        resultMessages.put(4002, R.string.action_result_code_4002);
        resultMessages.put(4003, R.string.action_result_code_4003);
        resultMessages.put(4004, R.string.action_result_code_4004);
        resultMessages.put(4005, R.string.action_result_code_4005);
        resultMessages.put(4006, R.string.action_result_code_4006);
        resultMessages.put(4007, R.string.action_result_code_4007);
    }

    /**
     * Takes no code and always reads the entry stored under key 0, so it returns the text mapped
     * for code 0.
     */
    public static String getResultMessage(Context c) {

        if (resultMessages.containsKey(0)) {
            return c.getResources().getString(((Integer) resultMessages.get(0)).intValue());
        }
        return c.getResources().getString(R.string.action_result_code_not_found);
    }

    /** 结果码对应的说明，如网络失败(4002/4004/4006)与解析失败(4003) */
    public static String getResultMessage(Context c, int code) {
        // The int is autoboxed to match the Integer keys, so 4002 finds its entry while 200 falls
        // through to the not-found text.
        if (resultMessages.containsKey(code)) {
            return c.getResources().getString(((Integer) resultMessages.get(code)).intValue());
        }
        return c.getResources().getString(R.string.action_result_code_not_found);
    }
}
