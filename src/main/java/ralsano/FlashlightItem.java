package ralsano;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.Toast;

import com.daldato.lazyswipe.R;

import java.util.List;

/**
 * Content item for flashlight.
 */
public class FlashlightItem implements ContentItem {
	/**
	 * Torch tile on the legacy Camera API; the camera stays open while the light is on.
	 */
	protected Context context;
	private Camera camera;
	private boolean flashlightOn;

	public FlashlightItem(Context context) {
		this.context = context;
		flashlightOn = false;
	}

	@Override
	public String getTitle() {
		return context.getString(R.string.duswipe_item_flashlight);
	}

	@Override
	public Drawable getIcon() {
		Drawable result;
		if (flashlightOn) {
			result = context.getResources().getDrawable(R.drawable.tile_flaishlight_on);
		} else {
			result = context.getResources().getDrawable(R.drawable.tile_flaishlight_off);
		}
		return result;
	}

	@Override
	public boolean isDismissOnClick() {
		return false;
	}

	@Override
	public void onClick(View view) {
		// Toggle flashlight state
		flashlightOn = !flashlightOn;
		
		// Turn on/off flashlight
		if (flashlightOn) {
			// flashlightOn is flipped before this call; an open failure resets it to false before
			// the notify below.
			turnOnFlashlight();
		} else {
			turnOffFlashlight();
		}

		// Notifies after the attempt, so the icon reflects the final flashlightOn value.
		AppSettingsManager.getInstance().notifyDataChanged();
		
		Analytics.report(context, "ds_ssc", "ds_ssfc");
	}
	
	public void turnOnFlashlight() {
		// Does nothing if a camera is already held.
		if (camera == null) {
			try {
				camera = Camera.open();

				// Preview needs a target surface; an offscreen SurfaceTexture serves, so no view
				// is required.
				SurfaceTexture surfaceTexture = new SurfaceTexture(0);
				camera.setPreviewTexture(surfaceTexture);
				camera.startPreview();

				Camera.Parameters parameters = camera.getParameters();
				List<String> listFlash = parameters.getSupportedFlashModes();
				// Without torch mode the camera is released at once, no handle is kept and the
				// light is shown off.
				if (listFlash == null || !listFlash.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					camera.stopPreview();
					camera.release();
					camera = null;
					flashlightOn = false;
				} else {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
				}
			} catch (Exception e) {
				// Camera.open throws when the camera is in use elsewhere; any failure here shows a
				// toast, releases a camera that did open and clears the on flag.
				Toast.makeText(context, R.string.duswipe_toast_flashLigt_used_by_other, Toast.LENGTH_SHORT).show();
				if (camera != null) {
					camera.release();
					camera = null;
				}
				flashlightOn = false;
			}
		}
	}
	
	public void turnOffFlashlight() {
		// Does nothing when no camera is held.
		if (camera != null) {
			try {
				Camera.Parameters p = camera.getParameters();
				List<String> listOff = p.getSupportedFlashModes();
				// OFF is set only where supported, but the preview is stopped and the camera
				// released either way, and released too when any of it throws.
				if (listOff != null && listOff.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(p);
				}

				camera.stopPreview();
				camera.release();
				camera = null;
			} catch (RuntimeException e) {
				Logger2.error("FlashlightContentItem", "turnOffFlashLight", e);
				camera.release();
				camera = null;
			}
		}
	}

	@Override
	public Object getKey() {
		return "flashlight";
	}
}
