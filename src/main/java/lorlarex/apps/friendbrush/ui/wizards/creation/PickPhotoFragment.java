/*
 * Wizard step that gets a source photo from the camera (request code 1) or the gallery picker
 * (request code 2). It passes the photo's path and the activity's brush name to ProduceWorker,
 * then shows ProgressFragment. A camera shot is written to a file made by BrushFiles; its path is
 * kept in photoPath and saved with the instance state, because the result comes back through
 * onActivityResult. A new production starts only when no ProduceWorker is running.
 */
package lorlarex.apps.friendbrush.ui.wizards.creation;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import lorlarex.apps.friendbrush.R;
import lorlarex.apps.friendbrush.logic.helpers.BrushFiles;
import lorlarex.apps.friendbrush.logic.helpers.FriendBrush;
import lorlarex.apps.friendbrush.logic.workers.ProduceWorker;

import java.io.File;

public class PickPhotoFragment extends Fragment implements View.OnClickListener {
    /**
     * Absolute path of the file given to the camera; onActivityResult reads it for request code 1.
     */
    private String photoPath;
    private View cameraButton;

    /**
     * Enables the options menu, so the take-photo action reaches onOptionsItemSelected.
     */
    public PickPhotoFragment() {
        photoPath = null;
        cameraButton = null;
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled or failed pick leaves the wizard on this step with nothing started.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            // The camera wrote into the file at photoPath, so that saved path is used and the
            // returned intent is not read.
            startProduce("!:" + photoPath, true);
        } else if (requestCode == 2) {
            Uri uri = data.getData();
            String[] filePathColumn = {"_data"};
            Cursor cursor = getActivity().getContentResolver()
                    .query(uri, filePathColumn, null, null, null);
            // found is false for a null cursor or an empty result, and then the column lookup is
            // skipped.
            boolean found = cursor != null && cursor.moveToFirst();
            int columnIndex = found ? cursor.getColumnIndex(filePathColumn[0]) : -1;
            String picturePath;

            // Content URIs from this authority are passed on as they are, without the prefix.
            // Other sources resolve to a file path from the _data column, and a null path (also when
            // the provider finds no row) goes on unprefixed.
            if (uri.toString().startsWith("content://com.google.android")) {
                picturePath = uri.toString();
            } else {
                picturePath = found ? cursor.getString(columnIndex) : null;
                if (picturePath != null) {
                    picturePath = "!:" + picturePath;
                }
            }

            if (cursor != null)
                cursor.close();
            startProduce(picturePath, false);
        }
    }

    @Override
    public void onClick(View view) {
        // Any other click, here the external button, opens the gallery.
        if (view == cameraButton) {
            launchCamera();
        } else {
            pickFromGallery();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera file path that onSaveInstanceState stored.
            photoPath = savedInstanceState.getString("FILE_NAME");
        }

        View rootView = inflater.inflate(R.layout.fragment_pick_photo, container, false);
        rootView.findViewById(R.id.btnExternal).setOnClickListener(this);

        cameraButton = rootView.findViewById(R.id.btnCamera);
        cameraButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.action_take_photo) {
            launchCamera();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("BRUSH_NAME", ((NewCreationActivity) getActivity()).brushName);
        outState.putString("FILE_NAME", photoPath);
    }

    /**
     * Does nothing when no app handles image capture or the file cannot be made; exceptions from
     * creating the file are printed and not rethrown.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;

            try {
                photoFile = BrushFiles.createImageFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                photoPath = photoFile.getAbsolutePath();
                // EXTRA_OUTPUT tells the camera app to write the picture into this file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, 1);
            }
        }
    }

    private void startProduce(String photoPath, boolean camera) {
        // Ignores the request while a production is running; otherwise it records whether the
        // source was the camera or photos before starting.
        if (!ProduceWorker.isRunning()) {
            FriendBrush.trackEvent("creations", "select_source", camera ? "camera" : "photos", null);
            ProduceWorker.start(getActivity(), ((NewCreationActivity) getActivity()).brushName, photoPath, camera);
            // The progress screen goes on the back stack; popping back from it to this step makes
            // the activity cancel a running production.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new ProgressFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void pickFromGallery() {
        // Opens a picker for any image type; its result returns under request code 2.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        File photoFile = null;

        try {
            photoFile = BrushFiles.createImageFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (photoFile != null) {
            photoPath = photoFile.getAbsolutePath();
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoPath);
        startActivityForResult(intent, 2);
    }
}
