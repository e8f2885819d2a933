/*
 * Copies the identifying fields of a received PushMessage into a MessageBuilder, pairs that
 * builder with the message payload in a PushTask, and submits the task to the service's task
 * executor. Only when execute returns true and the task sets success is the task's data dispatched
 * through PushDispatcher. The dispatch result is then broadcast together with the stored title and
 * content, and type-0 messages also show a notification.
 */
package com.igexin.sdk;

import sdk.push.core.engine.message.MessageBuilder;
import sdk.push.core.engine.message.PushMessage;
import sdk.push.core.engine.common.PushDispatcher;
import sdk.push.core.engine.task.action.PushTaskWrapper;
import sdk.push.core.engine.task.action.impl.PushTask;
import sdk.base.util.log.Logger;

class PushTaskRunnable implements Runnable {

    final SdkMainService service;
    final PushMessage message;
    final String title;
    final String content;

    PushTaskRunnable(SdkMainService service, PushMessage message, String title, String content) {
        this.service = service;
        this.message = message;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        MessageBuilder builder = new MessageBuilder();
        builder.setType(message.getType());
        builder.setId(message.getId());
        builder.setAppId(message.getAppId());
        builder.setStatus(3);
        builder.setTaskId(message.getTaskId());
        builder.setMessageId(message.getMessageId());
        // The message timestamp is passed to the builder as a String.
        builder.setTimestamp(String.valueOf(message.getTimestamp()));

        PushTask task = new PushTask(message.getPayload(), builder);
        PushTaskWrapper wrapper = new PushTaskWrapper(task);
        if(this.service.taskExecutor.execute(wrapper, true, false)) {
            // The success flag is read only after execute has returned true.
            if(task.success) {
		        int result = PushDispatcher.getInstance().dispatch(task.data, task.info, task.info.getKey());
		        service.broadcastMessage(2, result, this.title, this.content);
                // Only type-0 messages get a notification, and it comes after the broadcast.
                if (message.getType() == 0) {
                    Logger.log("GexinMainService", "弹通知栏");
                    this.service.showNotification(message);
                }
            }
        }
    }
}
