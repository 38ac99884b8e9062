/*
 * Runs one contact Task on the executor by switching on its priority: the three server request
 * types go to sendRequest, 8005 loads contacts from the database, and any other value does
 * nothing.
 */
package cn.raltero.courtyard.module.im.conversation;

import cn.weldabex.lib.async.Task;

final class ContactTask implements Runnable {

  final ContactManager manager;
  private final Task request;

  ContactTask(ContactManager contactManager, Task request) {
    this.manager = contactManager;
    this.request = request;
  }
  @Override
  public final void run() {
    switch (request.getPriority()) {
    case 8002:
    case 8001:
    case 8003:
    	manager.sendRequest(request);
    	break;
    case 8005:
    	// 从数据库加载联系人
    	manager.loadContacts(request);
    	break;
    default:
    	break;
    }
  }

}
