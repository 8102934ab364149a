/*
 * Hosts one creation in a CreationView. onCreate wires zoom reports to the zoom text, touches to
 * ViewerTapListener and system-bar changes to the action bar, then selects the creation named by
 * the intent and restores saved view state. The export menu item starts ExportWorker with the
 * creation id. While resumed the viewer is attached to ImportProgress, and it hears the export
 * broadcast from creation to destruction. A new intent swaps in its creation without rebuilding
 * the activity.
 */
package lorlarex.apps.friendbrush.ui.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Creation;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.workers.ExportNotificationReceiver;
import lorlarex.apps.friendbrush.logic.workers.ExportWorker;
import lorlarex.apps.friendbrush.ui.util.ImportProgress;
import lorlarex.apps.friendbrush.ui.util.ProgressDialogHost;
import lorlarex.apps.friendbrush.ui.util.SystemUiHelper;
import lorlarex.apps.friendbrush.ui.util.VisibilityListener;
import lorlarex.apps.friendbrush.ui.widgets.CreationView;
import lorlarex.apps.friendbrush.ui.widgets.ZoomChangeListener;

/**
 * Shows the creation given by CREATION_ID with pan and pinch zoom, and exports it as PNG. A tap
 * toggles full screen. While open it shows the export progress and posts the export notification.
 */
public class CreationViewer extends ActionBarActivity
        implements ProgressDialogHost, ZoomChangeListener, VisibilityListener {
    /**
     * Registered in onCreate and unregistered in onDestroy, so the broadcast is heard even while
     * the viewer is paused.
     */
    private final IntentFilter exportFilter = new IntentFilter("lorlarex.apps.friendbrush.EXPORT_BROADCAST");
    private final ExportNotificationReceiver exportReceiver = new ExportNotificationReceiver();
    private CreationView creationView;
    private TextView zoomText;
    private SystemUiHelper systemUi;
    /**
     * Changed only by onVisibilityChanged, after the system bars have actually moved.
     */
    private boolean uiVisible = true;
    private Creation creation;

    @Override
    public void deliverResult(Bundle result) {
        // CreationView renders no tiles during an export, so it is redrawn once the export is over.
        creationView.invalidate();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void setDialog(ProgressDialog dialog) {
        dialog.setMessage(getResources().getString(R.string.creation_genimage));
    }

    @Override
    public void onZoomChanged(int percent) {
        // viewer_zoom takes the percent as its format argument.
        zoomText.setText(getResources().getString(R.string.viewer_zoom, percent));
    }

    /**
     * The action bar follows the system bars.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        uiVisible = visible;
        if (visible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    final void toggleFullScreen() {
        // Only asks the system; uiVisible and the action bar change later, when
        // onVisibilityChanged reports the result.
        if (uiVisible) {
            systemUi.hideSystemUi();
        } else {
            systemUi.showSystemUi();
        }
    }

    /**
     * Selects the creation of the current intent. A creation or brush that is gone closes the
     * viewer.
     */
    private void showCreation() {
        // -1 is the id used when the intent carries none.
        creation = creationView.selectTileSet(getIntent().getIntExtra("CREATION_ID", -1));
        if (creation == null) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_viewer);

        // The zoom text must exist before selectTileSet reports the first zoom.
        zoomText = (TextView) findViewById(R.id.zoomText);
        creationView = (CreationView) findViewById(R.id.creationView);
        creationView.setOnZoomChangedListener(this);
        creationView.setOnTouchListener(new ViewerTapListener(this));

        systemUi = new SystemUiHelper(this, creationView);
        systemUi.setListener(this);
        systemUi.installVisibilityListener();

        LocalBroadcastManager.getInstance(this).registerReceiver(exportReceiver, exportFilter);

        showCreation();
        // Restoring runs after the creation is selected, and not at all when showCreation already
        // called finish.
        if (creation != null && savedInstanceState != null) {
            creationView.restoreState(savedInstanceState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.creation_viewer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exportReceiver);
    }

    /**
     * The export notification brings the viewer back with the exported creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent, and so showCreation, see the new id.
        setIntent(intent);
        // The previous view state is not restored here; only the selected creation changes.
        showCreation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_export:
                Intent intent = new Intent(this, ExportWorker.class);
                // Only the id goes to the service; progress comes back through ImportProgress to
                // whichever host is attached.
                intent.putExtra("CREATION_ID", creation.getCreationId());
                startService(intent);
                break;
            case R.id.action_help:
                FriendBrush.openHelp(this, 4);
                break;
            default:
                // Other items go to the base activity, whose return value reports whether it used
                // them.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Dismisses the export progress dialog so it does not outlive the visible viewer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ImportProgress.dismissProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaching on resume pairs with dismissing on pause, so the export dialog follows the
        // visible viewer.
        ImportProgress.attachListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view writes its own state; onCreate hands the same bundle back to restoreState.
        creationView.saveState(outState);
    }
}
