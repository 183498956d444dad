package cz.dorvezo.softphone.chime.notification

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.app.Application
import cz.dorvezo.softphone.chime.data.ChimeChatMessage
import cz.dorvezo.softphone.notification.impl.NotificationEmitter

/**
 * Notifications of meeting chat messages, looked up through Application.
 */
interface ChimeNotificationHandler : Application.Service {
    /**
     * Shows the unread meeting messages, grouped by sender; the summary is posted under type.
     */
    fun showChimeChatMessageNotification(messagesInfo: List<@JvmSuppressWildcards ChimeChatMessage>, title: String, type: NotificationEmitter.Type)

    fun cancelAllChimeMessageNotifications()

    companion object {
        /**
         * The group key of meeting chat notifications, e.g. "a.b_CHIME_MESSAGE_GROUP" for an app id
         * "a.b". Computed on first use, once the application context is set.
         */
        val CHIME_MESSAGE_GROUP_NAME = AndroidUtil.getApplicationId() + "_CHIME_MESSAGE_GROUP"
    }
}
