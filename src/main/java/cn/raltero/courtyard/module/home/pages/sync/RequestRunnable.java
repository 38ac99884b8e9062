/*
 * Runs one task on the executor by sending it to the owning PageListTask according to its priority
 * code. Codes 91001 and 91002 go to the network path, 91003 reads the local cache, and any other
 * code does nothing.
 */
package cn.raltero.courtyard.module.home.pages.sync;

import cn.weldabex.lib.async.Task;

final class RequestRunnable implements Runnable {
  final PageListTask owner;
  private final Task request;

  RequestRunnable(PageListTask owner, Task request) {
    this.owner = owner;
    this.request = request;
  }

  @Override
  public final void run() {
    // Case 91001 has no break and falls through to 91002, so both codes make the same
    // executeRequest call.
    switch (request.getPriority()) {
    // 1.对比版本
    case 91001:
      // 2.获取数据
    case 91002:
      owner.executeRequest(request);
      break;
    // 3.加载本地数据
    case 91003:
      // This is the only path that reaches loadPagesFromDb; it runs on the executor thread rather
      // than the caller's.
      owner.loadPagesFromDb(request);
      break;
    default:
      break;
    }
  }
}
