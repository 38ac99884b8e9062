/*
 * Runs a Task on an AppointmentManager by dispatching on the task's priority value, used here as
 * an operation code.
 */
package cn.raltero.courtyard.module.home.appointment.task;

import cn.weldabex.lib.async.Task;

/**
 * Routes a Task to an AppointmentManager method chosen by the task's priority code.
 */
final class HistoryTask implements Runnable {
    final AppointmentManager owner;
    private final Task message;

    HistoryTask(AppointmentManager historyTask, Task task) {
        owner = historyTask;
        message = task;
    }

    @Override
    public final void run() {
        // Codes 4001 to 4007 and 4013 share handleTask, while 4009 and 4012 both go to loadForm.
        // Any code not listed is ignored without error.
        switch (message.getPriority()) {
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
            case 4006:
            case 4007:
            case 4013:
                owner.handleTask(message);
                break;

            case 4008:
                owner.loadServices(message);
                break;

            case 4009:
                owner.loadForm(message);
                break;
            case 4010:
                owner.handleTaskResult(message);
                break;

            case 4011:
                owner.loadHistory(message);
                break;
            case 4012:
                owner.loadForm(message);
                break;
        }
    }
}
