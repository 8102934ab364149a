package lorlarex.apps.friendbrush.logic.workers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.ui.core.CreationViewer;
import lorlarex.apps.friendbrush.ui.util.ImportProgress;

/** This class interprets the progress broadcasts of ExportWorker */
public class ExportNotificationReceiver extends BroadcastReceiver
{
	
	/**
	 * Static so every broadcast updates the same notification, id 0, rather than starting a new
	 * one.
	 */
	private static NotificationCompat.Builder notificationBuilder; ///Used to build a notification
	
	@Override
	public void onReceive(Context c, Intent intent) 
	{
		String action = intent.getAction();		
		
		if (notificationBuilder==null) //Create notification builder if it doesn't already exist
		{
			notificationBuilder = new NotificationCompat.Builder(c.getApplicationContext());
		}
		
		if (action!=null && action.equals("lorlarex.apps.friendbrush.EXPORT_BROADCAST")) //are we exporting?
		{
			Resources appResources = c.getResources();
			notificationBuilder.setContentTitle(appResources.getString(R.string.creation_exporting)).setSmallIcon(R.drawable.ic_notif); //startup notification
	       //progress and max indicate how much computation has been done
			final int progress = intent.getIntExtra("lorlarex.apps.friendbrush.PROGRESS_VALUE",0), max = intent.getIntExtra("lorlarex.apps.friendbrush.PROGRESS_MAX",100);
	           
	        // ExportWorker's first broadcast has value 0; it resets ImportProgress and shows an
	        // indeterminate bar.
	        if (progress==0) //is it a start message?
	        {
	        	ImportProgress.start();
				ImportProgress.setMaxProgress(100);
				ImportProgress.setProgress(0);
	        	notificationBuilder.setContentText(appResources.getString(R.string.creation_genimage)).
	        		setTicker(appResources.getString(R.string.creation_genimage))
	        			.setOngoing(true).setContentIntent(null)
	        				.setProgress(100,0,true).
	        					setAutoCancel(false);
	        }
	        else //is it a progress message?
	        {
	        	ImportProgress.setMaxProgress(max);
	        	ImportProgress.setProgress(progress);
	        	// Matches ExportWorker's last message, value rows+1 over max rows; FILE_NAME then
	        	// holds the success or failure text.
	        	if (progress==max+1) //check for last message
	        	{
	        		notificationBuilder.setContentText(appResources.getString(R.string.message_exported)).
	        			setOngoing(false).setProgress(0,0,false).setAutoCancel(true).
	        				setTicker(intent.getStringExtra("FILE_NAME")); //indicate file name
	        		
					ImportProgress.showResult(new Bundle());
	        	}
	        	else
	        	{
	        		// Clears the text left by the start message while progress is shown.
	        		notificationBuilder.setContentText(null);
	        		 notificationBuilder.setProgress(max, progress, false); //show determinate progress
	        	}
	        	Intent viewerIntent = new Intent(c,CreationViewer.class); //what to do on click
	        	viewerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        	viewerIntent.putExtra("CREATION_ID", intent.getIntExtra("CREATION_ID",-1));
				// FLAG_CANCEL_CURRENT replaces the earlier pending intent so the current
				// CREATION_ID extra is used.
				PendingIntent notificationIntent = PendingIntent.getActivity(c, 506, viewerIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				notificationBuilder.setContentIntent(notificationIntent); //set the notification intent
	        }
	        ((NotificationManager)FriendBrush.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notificationBuilder.build());
		}
	}
}
