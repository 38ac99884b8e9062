/*
 * Callback that receives a task together with the Response produced for it.
 */
package cn.weldabex.lib.async;

public interface ResponseListener {

    public void onResponse(Task task, Response response);
}
