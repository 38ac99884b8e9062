/*
 * Hands a Task to one of two AppointmentManager methods, chosen by its priority code.
 */
package cn.raltero.courtyard.module.home.appointment.task;

import cn.weldabex.lib.async.Task;

final class SecondaryTask implements Runnable {
    final AppointmentManager owner;
    private final Task message;

    SecondaryTask(AppointmentManager putTask, Task task) {
        owner = putTask;
        message = task;
    }

    @Override
    public final void run() {
        // Codes 4005 to 4007 go to handleResult, not to handleTask as in HistoryTask, and 4011
        // goes to loadHistory. Any other code does nothing.
        switch (message.getPriority()) {
            case 4005:
            case 4006:
            case 4007:
                owner.handleResult(message);
                break;

            case 4011:
                owner.loadHistory(message);
                break;
        }
    }
}
