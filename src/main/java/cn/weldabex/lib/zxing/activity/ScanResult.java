/*
 * Wraps scanned text. JSON objects with a "code" key are split into code and content, and any
 * other text is kept whole as content with the default code. It is Serializable so CaptureActivity
 * can return it in an Intent.
 */
package cn.weldabex.lib.zxing.activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 扫描结果，放在 Intent 的 "result" 中返回
 */
public class ScanResult implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * 扫描到的原文
     */
    public String             text;
    /**
     * 应用内二维码的动作类型；普通二维码为 "-10000"
     */
    public String             code;
    /**
     * 动作的内容（链接等）；普通二维码为原文
     */
    public String             content;

    /**
     * 应用内二维码是 {"code":..,"content":..} 形式的 JSON，其他都按普通二维码处理
     */
    public ScanResult(String text)
    {
        this.text = text;
        this.code = "-10000";
        this.content = text;
        try
        {
            // Text that is not a JSON object, such as a plain link, throws here and keeps the
            // defaults.
            JSONObject json = new JSONObject(text);
            // A JSON object without "code" keeps the defaults; a missing "content" gives an empty
            // string from optString.
            if (json.has("code"))
            {
                this.code = json.getString("code");
                this.content = json.optString("content");
            }
        }
        catch (JSONException e)
        {
            // 不是应用内二维码
        }
    }
}
