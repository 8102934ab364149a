/*
 * Hosts the creation wizard: a step header plus a container where fragments replace one another on
 * the back stack, from brush choice through photo picking to progress. A BRUSH_NAME extra skips
 * the brush step, giving two header steps with the photo fragment first; otherwise there are
 * three. The back stack depth is the selected header step, and going back from progress or
 * navigating up cancels a running ProduceWorker. The chosen brush name is kept in brushName and
 * saved with the instance state.
 */
package lorlarex.apps.friendbrush.ui.wizards.creation;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.workers.ExportNotificationReceiver;
import lorlarex.apps.friendbrush.logic.workers.ProduceWorker;
import lorlarex.apps.friendbrush.ui.core.SettingsActivity;
import lorlarex.apps.friendbrush.ui.widgets.WizardHeaderView;

import com.google.b.a.a.aq;

public class NewCreationActivity extends ActionBarActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * Set by BrushItemClickListener or from the launching intent, and read by PickPhotoFragment
     * when production starts.
     */
    String brushName;
    private WizardHeaderView stepHeader;
    private final IntentFilter produceFilter = new IntentFilter("lorlarex.apps.friendbrush.PRODUCE_BROADCAST");
    /**
     * Registered for the produce broadcast from onCreate until onDestroy.
     */
    private ExportNotificationReceiver receiver;

    @Override
    public void onBackStackChanged() {
        // The depth equals the header step index. Example: with three steps, popping back from
        // progress leaves depth 1, which equals 3 - 2, the photo step; with two steps, that step
        // is depth 0.
        int stackSize = getSupportFragmentManager().getBackStackEntryCount();
        stepHeader.setSelectedStep(stackSize);

        // Going back to the photo step stops a production still in progress
        if (stackSize == (stepHeader.getStepCount() - 2)) {
            if (ProduceWorker.isRunning()) {
                ProduceWorker.requestCancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FriendBrush.getTracker().a("&cd", "New Creation");

        setContentView(R.layout.activity_wizard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String brushName = intent.getStringExtra("BRUSH_NAME");
        // offset is the number shown for the photo step: 2 when the brush step comes first, 1 when
        // that step is skipped.
        int offset = (brushName == null) ? 2 : 1;
        Resources r = getResources();

        stepHeader = (WizardHeaderView) findViewById(R.id.wizardSteps);

        receiver = new ExportNotificationReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, produceFilter);

        if (brushName == null) {
            stepHeader.addStep(r.getString(R.string.step_number, 1) + " " + r.getString(R.string.creation_1));
        }

        stepHeader.addStep(r.getString(R.string.step_number, offset) + " " + r.getString(R.string.creation_2));
        stepHeader.addStep(r.getString(R.string.step_number, (offset + 1)) + " " + r.getString(R.string.creation_3));

        FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(this);

        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores them with the back stack, so only the brush name and the header step are set
        // here.
        if (savedInstanceState == null) {
            if (brushName == null) {
                fm.beginTransaction().add(R.id.container, new BrushSelectionFragment()).commit();
            } else {
                this.brushName = brushName;
                fm.beginTransaction().add(R.id.container, new PickPhotoFragment()).commit();
            }
        } else {
            this.brushName = savedInstanceState.getString("BRUSH_NAME");
            stepHeader.setSelectedStep(fm.getBackStackEntryCount());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.new_creation, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate, so neither the broadcast manager nor the
        // fragment manager calls into this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        stepHeader = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Navigating up leaves the wizard and also cancels any production still running.
                NavUtils.navigateUpFromSameTask(this);
                if (ProduceWorker.isRunning()) {
                    ProduceWorker.requestCancel();
                }
                break;
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.action_selectAll:
            case R.id.action_accept:
                // Select-all and accept are passed to the fragment now shown in the container,
                // which handles the actions it knows.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (!fragment.onOptionsItemSelected(item)) {
                    startActivity(new Intent(this, SettingsActivity.class));
                }
                break;

            case R.id.action_help:
                FriendBrush.openHelp(this, 3);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("BRUSH_NAME", brushName);
    }

    @Override
    public void onStart() {
        super.onStart();
        FriendBrush.getTracker().a(aq.b().a());
    }
}
