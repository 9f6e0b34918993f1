/*
 * Builds and posts Android notifications and registers notification channels on API 26 and above.
 * The static helpers create plain Notification.Builder objects and attach a channel chosen by
 * CHANNEL_CATEGORY, registering it with the system as they go. The instance methods use the
 * Context this class wraps. They build NotificationCompat notifications from string resource IDs,
 * post them under a caller-chosen ID, and cancel them by that ID.
 */
package com.dalnetec.pilot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper
{
	public final static String AUTOLOG_CHANNEL = "gp_autologger";

	public final static String SUBSCRIPTION_CHANNEL_ID = "subscription_channel_ID";
	public final static String PROPOSED_ROUTES_CHANNEL_ID = "proposed_routes_channel_ID";
	public final static String DOWNLOADS_CHANNEL_ID = "downloads_channel_ID";
	public final static String ALERTS_CHANNEL_ID = "alerts_channel_ID";
	public final static String GENERIC_CHANNEL_ID = "generic_channel_ID";

	public final static int NOTIFICATION_ID_FETCH_SERVICE = 6;

	/**
	 * Each ID names one posted notification. Calling sendNotification again with the same ID
	 * replaces it, and clearNotificationById removes it.
	 */
	public final static int NOTIFICATION_ID_SUBSCRIPTIONS = 100002;
	public final static int NOTIFICATION_ID_PROPOSED = 100004;
	public final static int NOTIFICATION_ID_DOWNLOADS = 100003;
	public final static int NOTIFICATION_ID_ALERTS = 100001;
	public final static int NOTIFICATION_ID_GENERIC_MESSAGE = 100005;

	public NotificationHelper(Context context)
	{
		super(context);
		createNotificationChannels();
	}

	/**
	 * GCM has no case in createNotificationChannel, so it falls to the default branch and produces
	 * no channel.
	 */
	public enum CHANNEL_CATEGORY
	{
		GENERIC,
		ALERTS,
		DOWNLOADS,
		GCM,
		PROPOSED_ROUTES,
		SUBSCRIPTIONS
	}

	private void createNotificationChannels( )
	{
	}

	/**
	 * Uses the app's airplane drawable as the small icon; otherwise this is identical to the
	 * four-argument overload.
	 */
	public static Notification.Builder createNotificationBuilder(final Context context, final String sTitle, final String sText)
	{
		return createNotificationBuilder(context, R.drawable.garmin_pilot_airplane_white_24dp, sTitle, sText);
	}

	/**
	 * The builder comes back with no channel ID. On API 26 and above, pass it to the
	 * three-argument createNotificationChannel to register a channel and set its ID.
	 */
	public static Notification.Builder createNotificationBuilder(final Context context, final int iIcon, final String sTitle, final String sText)
	{
		final Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(iIcon)
				.setContentTitle(sTitle)
				.setContentText(sText);

		return builder;
	}

	public static void createNotificationChannel(final Context mContext, final CHANNEL_CATEGORY channel, final Notification.Builder builder)
	{
		// Channels exist only from API 26 (O). Below that this method does nothing and the builder
		// is left unchanged.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
		{
			NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationChannel notificationChannel = createNotificationChannel(mContext, channel);

			// A null channel, as for GCM, leaves the builder without a channel ID. Registering an
			// ID that already exists creates no duplicate: the system keeps the existing channel
			// and only updates its name and description.
			if(notificationChannel != null)
			{
				notificationManager.createNotificationChannel(notificationChannel);
				builder.setChannelId(notificationChannel.getId());
			}
		}
	}

	/**
	 * Maps a category to an ID, a title and a description taken from string resources. hasChannel
	 * stays false for any category without a case, and the channel is built only on API 26 and
	 * above, so either condition returns null.
	 */
	public static NotificationChannel createNotificationChannel(Context context, CHANNEL_CATEGORY channelCategory)
	{
		String channelId = null;
		String channelTitle = null;
		String channelDesc = null;
		boolean hasChannel = false;

		switch (channelCategory)
		{
			case GENERIC:
				hasChannel = true;
				channelTitle = context.getString(R.string.generic_notification_channel_name);
				channelDesc = context.getString(R.string.generic_notification_channel_description);
				channelId = GENERIC_CHANNEL_ID;
				break;

			case ALERTS:
				hasChannel = true;
				channelTitle = context.getString(R.string.alerts_notification_channel_name);
				channelDesc = context.getString(R.string.alerts_notification_channel_description);
				channelId = ALERTS_CHANNEL_ID;
				break;

			case DOWNLOADS:
				hasChannel = true;
				channelTitle = context.getString(R.string.downloads_notification_channel_name);
				channelDesc = context.getString(R.string.downloads_notification_channel_description);
				channelId = DOWNLOADS_CHANNEL_ID;
				break;

			case PROPOSED_ROUTES:
				hasChannel = true;
				channelTitle = context.getString(R.string.proposed_routes_notification_channel_name);
				channelDesc = context.getString(R.string.proposed_routes_notification_channel_description);
				channelId = PROPOSED_ROUTES_CHANNEL_ID;
				break;

			case SUBSCRIPTIONS:
				hasChannel = true;
				channelTitle = context.getString(R.string.subscription_notification_channel_description);
				channelDesc = context.getString(R.string.subscription_notification_channel_description);
				channelId = SUBSCRIPTION_CHANNEL_ID;
				break;

			default:
				break;
		}

		NotificationChannel notificationChannel = null;
		if (hasChannel && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Low importance and a null sound make these channels silent on API 26 and above. The
			// channel's settings there override any sound set on the notification builder.
			int importance = NotificationManager.IMPORTANCE_LOW;
			notificationChannel = new NotificationChannel(channelId, channelTitle, importance);
			notificationChannel.setDescription(channelDesc);
			notificationChannel.setSound(null, null);
		}
		return notificationChannel;
	}

	/**
	 * The builder uses this wrapper as its Context and is created without a channel ID.
	 */
	public NotificationCompat.Builder getAutoLogNotificationBuilder()
	{
		return new NotificationCompat.Builder(this);
	}

	public void clearNotificationById(int notificationId)
	{
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling an ID with nothing posted under it has no effect.
		notificationManager.cancel(notificationId);
	}

	public Notification sendNotification(int id, int title, int text, String ticker, int iconId, PendingIntent pendingIntent)
	{
		// The cast selects the varargs overload with a null array instead of an empty one; the
		// null check in that overload then skips adding actions.
		return sendNotification(id, title, text, ticker, iconId, pendingIntent, (NotificationCompat.Action[])null);
	}

	/**
	 * title and text are string resource IDs resolved through getResources, and an unknown ID
	 * throws Resources.NotFoundException. The built notification is returned after posting so the
	 * caller can reuse it.
	 */
	public Notification sendNotification(int id, int title, int text, String ticker, int iconId, PendingIntent pendingIntent, NotificationCompat.Action... actions)
	{
		NotificationCompat.Builder notificationBuilder = getAutoLogNotificationBuilder();

		// The default notification sound is set on the builder, but it is overridden on API 26 and
		// above when the notification lands on a silent channel.
		notificationBuilder.setContentTitle(getResources().getString(title))
				.setContentText(getResources().getString(text)).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setSmallIcon(iconId).setContentIntent(pendingIntent);

		if (actions != null)
		{
			for (NotificationCompat.Action action : actions)
			{
				notificationBuilder.addAction(action);
			}
		}
		Notification notification = notificationBuilder.build();

		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under an ID that is already shown replaces that notification instead of adding a
		// second one.
		notificationManager.notify(id, notification);
		return notification;
	}
}
