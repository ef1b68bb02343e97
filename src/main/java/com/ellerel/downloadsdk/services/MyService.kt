/*
 * Runs a foreground service, and the action on each start intent decides whether it starts or
 * stops. On a start, it posts one task to a Handler that builds an ongoing notification and calls
 * startForeground, and it registers a ClipboardWatcher as a primary-clip listener. On any other
 * action, it cancels that task, unregisters the watcher and stops itself. The companion's
 * activityClass must be set before a start, because the notification's tap intent targets that
 * class.
 */
package com.ellerel.downloadsdk.services

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import app.clipboard.ClipboardWatcher
import androidx.core.app.NotificationCompat

class MyService : Service() {

    /**
     * Set together with notificationTask on each start, so a non-null handler means
     * notificationTask is non-null too when the stop branch cancels it.
     */
    var handler: Handler? = null
    var notificationTask: Runnable? = null
    /**
     * Counts start commands over the service's life: each posted task runs once and adds one, so
     * the second start shows "2" as title and text.
     */
    var notificationCount: Int = 0
    var clipboardWatcher: ClipboardWatcher? = null

    companion object {
         @JvmField
         var running: Boolean = false
        @JvmField
        var activityClass: Class<out Activity>? = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        val action = intent?.action
        // Any action ending in "start" runs the start branch. Every other action, including a null
        // one or a sticky restart's null intent, stops the service.
        if (action != null && action.endsWith("start")) {

            handler = Handler()

            // Posted once per start and never reposted, so each start command builds and shows
            // exactly one notification.
            notificationTask = object : Runnable {

                override fun run() {

                    notificationCount += 1
                    var msg = ("" + notificationCount.toString())

                    val notificationIntent =  Intent(applicationContext, activityClass)
                    val contentIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT)

                  val  notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    val notificationBuilder: NotificationCompat.Builder
                    // Android O and later need a channel before a notification can be posted;
                    // creating the same "gdm" channel on later starts keeps one channel rather
                    // than adding another.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = NotificationChannel("gdm", "gdm", NotificationManager.IMPORTANCE_LOW)
                        channel.description = "gdm downloadmanager"
                        notificationManager.createNotificationChannel(channel)
                        notificationBuilder = NotificationCompat.Builder(this@MyService, "gdm")

                    } else {
                        notificationBuilder = NotificationCompat.Builder(applicationContext)
                    }

                    // content intent, title, ticker, text, icon and ongoing flag
                    notificationBuilder.setContentIntent(contentIntent)
                    notificationBuilder.setContentTitle(msg)
                    notificationBuilder.setTicker(msg)
                    notificationBuilder.setContentText(msg)
                    notificationBuilder.setSmallIcon(android.R.drawable.btn_star_big_on)
                    notificationBuilder.setContentIntent(contentIntent)
                    notificationBuilder.setOngoing(true)

                    val notification = notificationBuilder.build()


                    // Every start uses id 101, so each new count replaces the single notification
                    // instead of stacking a new one.
                    startForeground(101, notification)
                }
            }

            handler!!.post(notificationTask!!)


            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // One watcher at a time: a repeated start replaces the one it added before.
            clipboardWatcher?.let { it.clipboard.removePrimaryClipChangedListener(it) }
            clipboardWatcher = ClipboardWatcher(this@MyService,clipboard)
            // The watcher is kept in a field so that the stop branch and any later start can
            // remove this exact listener instance.
            clipboard.addPrimaryClipChangedListener(clipboardWatcher)

        } else {

            if(handler!=null){handler!!.removeCallbacks(notificationTask!!) }
            clipboardWatcher?.let { it.clipboard.removePrimaryClipChangedListener(it) }
            clipboardWatcher = null


            // Passing true removes the notification, then stopSelf ends the service.
            stopForeground(true)
            stopSelf()
        }
        // Asks the system to recreate the service if its process is killed.
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not offered; callers control the service only through start intents.
        return null
    }
}
