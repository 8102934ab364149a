/*
 * Hosts the new-brush wizard: a four-step header above a fragment container, starting with
 * ColorModeFragment, where each later step adds one back-stack entry. The brush settings object is
 * shared with the wizard fragments, which read and change it through the package-visible field,
 * and it is saved to and restored from the instance state. onBackStackChanged keeps the header's
 * selected step equal to the back-stack depth and, at depth 2, cancels any running crunch and
 * renames the third step for album sources. The options menu shows accept only while selection is
 * enabled and select-all only at depth 2, and passes both actions to the current fragment.
 */
package lorlarex.apps.friendbrush.ui.wizards.brush;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.Brush;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.workers.CrunchWorker;
import lorlarex.apps.friendbrush.ui.core.SettingsActivity;
import lorlarex.apps.friendbrush.ui.widgets.WizardHeaderView;

import com.google.b.a.a.aq;

public class NewBrushActivity extends ActionBarActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * Named from the BRUSH_NAME extra on a fresh start, or read from the saved bundle on
     * recreation.
     */
    Brush brushSettings = new Brush();
    /**
     * Read by onCreateOptionsMenu to show the accept action; each change requests a menu rebuild.
     */
    private boolean selectionEnabled;
    private WizardHeaderView wizardHeader;
    private TextView selectedCountView;

    /**
     * Implementation of the FragmentManager.OnBackStackChangedListener event
     */
    @Override
    public void onBackStackChanged() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        // Depth 2 is the step after SourceFragment, reached either going forward or by popping
        // back from the progress screen at depth 3, which is why a running crunch is cancelled
        // here.
        if (backStackCount == 2) {
            if (CrunchWorker.isRunning()) {      // Cancel a running crunch
                CrunchWorker.requestCancel();
            }
            // Tests bit 0x10 of the display flags, the same bit SourceFragment uses to choose the
            // album list.
            boolean isAlbum  = (brushSettings.getDisplayFlags() & 0x10) == 16;
            wizardHeader.setStep(2, getResources().getString(isAlbum ? R.string.brush_3_album : R.string.brush_3));
            supportInvalidateOptionsMenu();
        } else {
            // Every other depth drops the selection state and clears the counter.
            setSelectionEnabled(false);
            if (selectedCountView != null) {
                selectedCountView.setText("");
            }
        }
        // The depth goes straight through as the step index.
        wizardHeader.setSelectedStep(backStackCount);
    }

    /**
     * Update the counter of the number of selected photos
     *
     * @param count New number of photos selected
     */
    void showSelectedCount(int count) {
        if (selectedCountView != null) {
            // Zero shows no label rather than a zero-count string.
            if (count == 0) {
                selectedCountView.setText("");
            } else {
                // count is passed twice: once to pick the plural form and once as the format
                // argument.
                selectedCountView.setText(getResources().getQuantityString(R.plurals.label_num_photos, count, count));
            }
        }
    }

    public void setSelectionEnabled(boolean enable) {
        selectionEnabled = enable;
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FriendBrush.getTracker().a("&cd", "New Brush");
        setContentView(R.layout.activity_wizard);

        ActionBar actionBar =  getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_photolist);
            View actionBarView = actionBar.getCustomView();
            ((TextView)actionBarView.findViewById(R.id.title)).setText(getTitle());
            selectedCountView = (TextView)actionBarView.findViewById(R.id.numSelected);
        }

        Resources r = getResources();
        wizardHeader = (WizardHeaderView)findViewById(R.id.wizardSteps);
        wizardHeader.addStep(r.getString(R.string.step_number, 1) + " " +
                r.getString(R.string.brush_1));
        wizardHeader.addStep(r.getString(R.string.step_number, 2) + " " +
                r.getString(R.string.brush_2));
        wizardHeader.addStep(r.getString(R.string.step_number, 3) + " " +
                r.getString(R.string.brush_3));
        wizardHeader.addStep(r.getString(R.string.step_number, 4) + " " +
                r.getString(R.string.brush_4));

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);

        // Without a BRUSH_NAME extra no fragment is added and the container stays empty.
        if (savedInstanceState == null) {
            String brushName = getIntent().getStringExtra("BRUSH_NAME");
            if (brushName != null) {
                brushSettings.setName(brushName);
                fragmentManager.beginTransaction().add(R.id.container, new ColorModeFragment()).commit();
            }
        } else {
            brushSettings.readFromBundle(savedInstanceState);
            // Rebuilds the header and menu state to match the restored back stack.
            onBackStackChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.new_brush, menu);

        MenuItem item = menu.findItem(R.id.action_accept);
        item.setVisible(selectionEnabled);
        item = menu.findItem(R.id.action_selectAll);
        // Select-all belongs only to the step at depth 2.
        item.setVisible(getSupportFragmentManager().getBackStackEntryCount() == 2);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getSupportFragmentManager().removeOnBackStackChangedListener(this);   // Remove listener
        wizardHeader = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            // Navigating up also cancels a running crunch.
            if (CrunchWorker.isRunning()) {      // Cancel a running crunch
                CrunchWorker.requestCancel();
            }
            return true;
        } if(itemId == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (itemId == R.id.action_help) {
            FriendBrush.openHelp(this, 2);
            return true;
        } else if (itemId == R.id.action_accept || itemId == R.id.action_selectAll) {
            // Whichever wizard fragment is in the container gets the first chance to handle the
            // action.
            Fragment brushFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (brushFragment.onOptionsItemSelected(item)) {
                return true;
            }
            // Not handled by the fragment: open the settings
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        // Pairs with readFromBundle in onCreate.
        brushSettings.writeToBundle(outBundle);
     }

    @Override
    public void onStart() {
        super.onStart();
        FriendBrush.getTracker().a(aq.b().a());
    }
}
