/*
 * Holds static references to dashboard, empty-state and prompt views that screens register, and
 * refreshes whichever of them are set from the brush and creation counts in BrushDatabase. Screens
 * assign the fields, call updateViews, and null them through the clear methods before destruction.
 * refreshListener receives notifyRefresh calls. The latest-creation preview is rendered by a
 * ThumbnailTask kept in thumbnailTask; the previous task is cancelled before a new one is created.
 */
package lorlarex.apps.friendbrush.ui.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.ActivityHooks;
import lorlarex.apps.friendbrush.logic.helpers.BrushDatabase;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;

public class EmptyStateViews {

	public static ViewGroup container;
	public static TextView placeholderView;
	public static ImageView latestImage;	
	public static View emptyView;
	public static View secondaryEmptyView;
	public static View tapToCreateView;
	public static TextView brushCountView;
	public static TextView creationCountView;
	
	/**
	 * The task currently rendering the preview; ThumbnailTask sets this back to null when it
	 * finishes or is cancelled.
	 */
	static ThumbnailTask thumbnailTask;
	
	/** A refreshable listener if available. Typically set to the current visible (root) fragment. */
    public static Refreshable refreshListener;
	
    // Updates the views
 	public static void updateViews() {
 		Resources res = FriendBrush.getContext().getResources();
 		BrushDatabase helper = BrushDatabase.getInstance();
 		int brushCount = helper.countBrushes();
 		int creationCount = helper.countCreations();
 		
 		// Update dashboard
 		if(container != null) {
 			// The dashboard container shows only when the pref_general2 layout is loaded and the
 			// activity hook is enabled; otherwise it is gone.
 			if (FriendBrush.loadedGeneralXml != R.xml.pref_general2) {
                container.setVisibility(View.GONE);
            } else container.setVisibility(ActivityHooks.isHookEnabled() ? View.VISIBLE : View.GONE);
 		}
 		
 		// Update dash labels
 		if(brushCountView != null) {
 			brushCountView.setText(brushCount == 0 ? res.getString(R.string.dash_no_brushes) :
 				res.getQuantityString(R.plurals.dash_brushes, brushCount, brushCount));
 			// Assumes creationCountView is set whenever brushCountView is. With no brushes, the
 			// creation line is hidden and the brush label is disabled.
 			if(brushCount == 0) {
 				brushCountView.setEnabled(false);
 				creationCountView.setVisibility(View.GONE);
 			}
 			else {
 				brushCountView.setEnabled(true);
 				creationCountView.setText(creationCount == 0 ? res.getString(R.string.dash_no_creations) : 
 					res.getQuantityString(R.plurals.dash_creations, creationCount, creationCount));
 				creationCountView.setEnabled(creationCount != 0);
				creationCountView.setVisibility(View.VISIBLE);
 			}
 		}
 		
 		// Update empty views
        if(emptyView != null) {
            // With brushes present, the secondary view becomes INVISIBLE, which keeps its layout
            // space, rather than GONE.
            emptyView.setVisibility(brushCount > 0 ? View.GONE : View.VISIBLE);
            if(secondaryEmptyView != null)
                secondaryEmptyView.setVisibility(brushCount > 0 ? View.INVISIBLE : View.GONE);
        }

 		// Update prompts
 		if(tapToCreateView != null) {
 			ViewGroup vg = (ViewGroup) tapToCreateView;
 			TextView prompt = (TextView) vg.getChildAt(0);
 			// Without brushes the prompt always shows the warning text. With brushes it shows the
 			// add prompt, and only while no creations exist.
 			if(brushCount == 0) {
 				// Show no brushes
 				prompt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_blue, 0, 0, 0);
 				prompt.setText(R.string.creations_need_brush);
 				tapToCreateView.setVisibility(View.VISIBLE);
 			}
 			else {
 				// Tap to add
 				prompt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add, 0, 0, 0);
 				prompt.setText(R.string.creations_click_to_add);
 				tapToCreateView.setVisibility(creationCount > 0 ? View.GONE : View.VISIBLE);
 			}
 		}
 		
 		// Update latest creation image.
 		if(latestImage != null) {
 			// With no creations, the preview is hidden and its bitmap released so the placeholder
 			// shows instead.
 			if(creationCount == 0) {
 				latestImage.setVisibility(View.GONE);
 				latestImage.setImageBitmap(null);
 				placeholderView.setVisibility(View.VISIBLE);
 			}
 			else {
 				placeholderView.setVisibility(View.GONE);
 	 			View parent = (View) latestImage.getParent();
 	 			
 	 			if(parent != null) {
 	 				// A layout listener is added on every call that finds creations. The load
 	 				// starts only when the image has a parent, because ThumbnailTask sizes its
 	 				// render from that parent.
 	 				parent.addOnLayoutChangeListener(new LatestImageLayoutListener());
 	 				loadLatestThumbnail();
 	 			}
 			}
 		}
 		
 	}
 	
 	/**
 	 * Notifies the refresh listener (if necessary).
 	 */
 	public static void notifyRefresh() {
 		if(refreshListener != null)
 			refreshListener.onRefresh();
 	}
 	
 	/**
 	 * Clears the views as a preparation step for activity/fragment destruction.
 	 */
 	public static void clearViews() {
 		// Only dashboard views are cleared here; the empty-state views and the prompt have their
 		// own clear methods.
 		container = null;
 		brushCountView = null;
 		creationCountView = null;
 		latestImage = null;
 		placeholderView = null;
 	}
 	
 	/**
 	 * Clears the empty state views as a preparation step for activity/fragment destruction.
 	 */
 	public static void clearEmptyViews() {
 		emptyView = null;
        secondaryEmptyView = null;
 	}
 	
 	/**
 	 * Clears the tap to create view.
 	 */
 	public static void clearTapToCreateView() {
 		tapToCreateView = null;
 	}

    // Loads the latest creation thumbnail.
	static void loadLatestThumbnail() {
 		Creation creation = BrushDatabase.getInstance().getLatestCreation();
    	
    	// Dispose original task
        if(thumbnailTask != null && !thumbnailTask.isCancelled())
        	thumbnailTask.cancel(false);
        
        thumbnailTask = new ThumbnailTask(creation);
        // With no creation, the new task is still kept in thumbnailTask but is never executed.
        if(creation != null) {
        	thumbnailTask.execute();
        }
	}
}
