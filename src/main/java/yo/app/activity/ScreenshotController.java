/*
 * Captures the rendered OpenGL stage to a PNG on external storage once storage permission is
 * granted. take() asks for permission; startCapture() shows a cancelable progress dialog and
 * queues glTake() on the GL thread, which redraws a frame and reads its pixels. Saving, toasts and
 * dialog dismissal are queued back to the main thread. A volatile cancel flag, set by the dialog's
 * cancel listener, lets a cancel stop the GL work between steps.
 */
package yo.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

import rs.lib.D;
import rs.lib.DeviceProfile;
import rs.lib.RsSystemContext;
import rs.lib.bitmap.BitmapUtil;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.Stage;

import yo.app.PermissionCallback;
import yo.app.view.AppView;
import yo.lib.YoLibrary;

public class ScreenshotController {
    private final AppActivity myActivity;
    private AlertDialog myProgressDialog;
    /**
     * Written on the main thread by onProgressCancel and read on the GL thread; volatile makes the
     * write visible across threads.
     */
    private volatile boolean myIsCancelled;

    public ScreenshotController(AppActivity appActivity) {
        myActivity = appActivity;
    }

    public void take() {
        D.p("screenshot");

        myActivity.requestExternalStoragePermission(new PermissionCallback() {
            @Override
            public void onResult(boolean isAccessGranted) {
                if (!isAccessGranted) {
                    Toast.makeText(myActivity, "You need to grant permission before taking screenshots", Toast.LENGTH_SHORT).show();
                    return;
                }
                startCapture();
            }
        });
    }

    /**
     * The flag is cleared first so a cancel from an earlier capture does not abort this one.
     */
    private void startCapture() {
        myIsCancelled = false;
        openProgressAlert();
    
        myActivity.getApp().glThreadController.queueEvent(new Runnable() {
            public void run() {
                glTake();
            }
        });
    }
    
    private void glTake() {
        RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
            public void run() {
            }
        });
        
        final Bitmap bitmap = paintStageToBitmap();
        // Null means a cancel was seen at one of the checks; the toast and dialog dismissal are
        // queued to the main thread.
        if (bitmap == null) {
            RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
                public void run() {
                    Toast.makeText(myActivity, "Cancelled", Toast.LENGTH_SHORT).show();
                    myProgressDialog.dismiss();
                }
            });
            return;
        }
        
        RsSystemContext.geti().mainThreadController.queueEvent(new Runnable() {
            public void run() {
                // Phones get "p", tablets "t" and TVs "tv", with tablet checked first. The file
                // name is fixed per device kind, such as ".../ap1.png", so each shot replaces the
                // last one of that kind.
                String prefix = "p";
                if (DeviceProfile.isTablet) prefix = "t"; else
                if (DeviceProfile.isTv) prefix = "tv";
                String path = Environment.getExternalStorageDirectory().getPath() + "/" + YoLibrary.yowindowExternalStoragePath + "/a" + prefix + "1.png";
                try {
                    // PNG is lossless, so Bitmap.compress ignores the quality argument of 0.
                    exportBitmap(bitmap, Bitmap.CompressFormat.PNG, 0, path);
                } catch (Exception e) {
                    D.severe("file save error...\n" + e);
                    Toast.makeText(myActivity, "shot not saved, path: " + path, Toast.LENGTH_SHORT).show();
                }
                // The bitmap is recycled whether the save succeeded or threw.
                bitmap.recycle();
                myProgressDialog.dismiss();
            }
        });
        
    }

    /**
     * The cancel flag is checked before drawing, before reading pixels and after reading. A shot
     * read after a cancel is recycled rather than returned, so null is returned. Successful shots
     * are marked opaque.
     */
    private Bitmap paintStageToBitmap() {
        Bitmap bitmap = null;
        AppView view = myActivity.getApp().getView();
        if (!myIsCancelled) {
            view.getRenderer().onDrawFrame(null);
            if (!myIsCancelled) {
                Stage stage = view.getStage();
                Bitmap shot = BitmapUtil.createBitmapFromOpenGl(0, 0, stage.getWidth(), stage.getHeight());
                if (!myIsCancelled) {
                    shot.setHasAlpha(false);
                    bitmap = shot;
                } else {
                    shot.recycle();
                }
            }
        }

        return bitmap;
    }

    /**
     * Throws IOException if the file cannot be opened or written; startCapture's main-thread step
     * catches it, logs it and shows a failure toast.
     */
    protected void exportBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) throws IOException {
        FileOutputStream stream = new FileOutputStream(path);
        bitmap.compress(format, quality, stream);
        stream.flush();
        stream.close();
        Toast.makeText(myActivity, "shot taken, path: " + path, Toast.LENGTH_SHORT).show();
    }

    private DialogInterface.OnCancelListener onProgressCancel = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            myIsCancelled = true;
        }
    };

    /**
     * The dialog is cancelable, so the back key fires onProgressCancel and sets the cancel flag.
     */
    private void openProgressAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        String message = RsLocale.get("Please wait...");
        builder.setMessage(message).setCancelable(true).setTitle("Taking screenshot");
        builder.setOnCancelListener(onProgressCancel);
        myProgressDialog = builder.create();
        myProgressDialog.show();
    }
}
