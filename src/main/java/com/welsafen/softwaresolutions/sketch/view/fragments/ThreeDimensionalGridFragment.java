/*
 * Shows a transparent 3D overlay with two large textured grid planes, one above and one below the
 * camera, whose visibility and camera framing are driven from outside. Once the views are bound,
 * setupViews creates the inner renderer, marks the surface transparent and attaches the renderer.
 * Callers then use changeGridVisibility and setCameraOffset, which cast the renderer and forward
 * to it. setCameraOffset first stores the look mode in a fragment field that the renderer reads
 * when it places the camera.
 */
package com.welsafen.softwaresolutions.sketch.view.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import org.rajawali3d.IRajawaliDisplay;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.primitives.Plane;
import org.rajawali3d.renderer.RajawaliRenderer;
import org.rajawali3d.surface.IRajawaliSurfaceRenderer;
import org.rajawali3d.surface.RajawaliSurfaceView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.rajawali_surfaceview_fragment)
public class ThreeDimensionalGridFragment extends Fragment implements IRajawaliDisplay {
  @ViewById(R.id.rajwali_surface)
  RajawaliSurfaceView surfaceView;
  /**
   * Created in setupViews; changeGridVisibility and setCameraOffset cast it to GridRenderer, so
   * they may only be called after setupViews has run.
   */
  IRajawaliSurfaceRenderer renderer;
  /**
   * Camera Z distances: the near one is used by look modes 1 and 9, the far one by modes 0 and 8.
   */
  private float nearCameraZ = 6.5f;
  private float farCameraZ = 16f;
  /**
   * Look mode read by GridRenderer.positionCamera; only 0, 1, 8 and 9 move the camera, and any
   * other value leaves it where it is.
   */
  private int cameraMode = 1;

  protected void applyRenderer() {
    surfaceView.setSurfaceRenderer(renderer);
  }

  public void changeGridVisibility(boolean b) {
    ((GridRenderer) renderer).setGridVisible(b);
  }

  @Override
  public RajawaliRenderer createRenderer() {
    return new GridRenderer(getActivity());
  }

  @Override
  public int getLayoutID() {
    // Returns 0 because the layout is supplied by the EFragment annotation instead.
    return 0;
  }

  protected void onBeforeApplyRenderer() {
    surfaceView.setTransparent(true);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  public void setCameraOffset(Vector3 vector3, int lookMode) {
    // Stored before positionCamera runs because the renderer reads this field rather than taking
    // the mode as an argument.
    this.cameraMode = lookMode;
    ((GridRenderer) renderer).positionCamera(vector3);
  }

  @AfterViews
  public void setupViews() {
    renderer = createRenderer();
    // Runs before applyRenderer so the surface is already marked transparent when it receives the
    // renderer.
    onBeforeApplyRenderer();
    applyRenderer();
  }

  private final class GridRenderer extends RajawaliRenderer {
    private Plane ceilingPlane, floorPlane;

    public GridRenderer(Context context) {
      super(context);
    }

    public void setGridVisible(boolean visible) {
      // Calls are ignored until initScene has built both planes, and initScene itself ends by
      // hiding them, so the grid starts hidden whatever was requested earlier.
      if (floorPlane != null && ceilingPlane != null) {
        ceilingPlane.setVisible(visible);
        floorPlane.setVisible(visible);
      }
    }

    public void rotateCameraQuarter() {
      getCurrentCamera().rotate(Vector3.Axis.Z, 90);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
    }

    /**
     * Frames the scene from dimensions.z. For example, in mode 0 with z = 4 the camera looks at
     * (-1, 0, 0) from Z 16 and is turned a quarter about Z, while mode 1 with z = 4 looks at (3,
     * -4, 0) from Z 6.5. Mode 8 mirrors mode 0 on X, and mode 9 repeats mode 1.
     */
    public void positionCamera(Vector3 dimensions) {
      switch (cameraMode) {
        case 0: {
          getCurrentCamera().setLookAt(-dimensions.z + 3, 0, 0);
          getCurrentCamera().setZ(farCameraZ);
          rotateCameraQuarter();
        }
        break;
        case 1: {
          getCurrentCamera().setLookAt(3, -dimensions.z, 0);
          getCurrentCamera().setZ(nearCameraZ);
        }
        break;
        case 8: {
          getCurrentCamera().setLookAt(dimensions.z + 3, 0, 0);
          getCurrentCamera().setZ(farCameraZ);
          rotateCameraQuarter();
        }
        break;
        case 9: {
          getCurrentCamera().setLookAt(3, -dimensions.z, 0);
          getCurrentCamera().setZ(nearCameraZ);
        }
        break;
      }
    }

    @Override
    protected void initScene() {
      // An X of 3 matches the X at which both planes are centred and the X targeted by modes 1 and
      // 9.
      getCurrentCamera().setX(3);
      // A 30 by 30 plane split into 20 by 20 segments, turned to lie flat and placed 10.6 below
      // centre in Y.
      ceilingPlane = new Plane(30, 30, 20, 20);
      ceilingPlane.rotate(Vector3.Axis.X, 90);
      Material material = new Material();
      try {
        material.addTexture(new Texture("wallDiffuseTex",
          BitmapFactory.decodeResource(
            ThreeDimensionalGridFragment.this.getResources(),
            R.drawable.grid_plan_up)));
      } catch (ATexture.TextureException e) {
        // On failure the plane keeps a material without a texture, and the scene is still built.
        e.printStackTrace();
      }
      // With no colour influence, only the texture's pixels set the plane's look.
      material.setColorInfluence(0);
      ceilingPlane.setMaterial(material);
      ceilingPlane.setPosition(3, -10.6, -3);
      getCurrentScene().addChild(ceilingPlane);

      floorPlane = new Plane(30, 30, 20, 20);
      floorPlane.rotate(Vector3.Axis.X, 270);
      material = new Material();
      try {
        final Texture diffuseTex = new Texture("wallDiffuseTex",
          BitmapFactory.decodeResource(
            ThreeDimensionalGridFragment.this.getResources(),
            R.drawable.grid_plan_down));
        diffuseTex.getBitmap();
        material.addTexture(diffuseTex);
      } catch (ATexture.TextureException e) {
        e.printStackTrace();
      }
      material.setColorInfluence(0);
      floorPlane.setMaterial(material);
      // Mirrors the ceiling plane: turned the other way and placed 10.6 above centre in Y.
      floorPlane.setPosition(3, 10.6, -3);
      getCurrentScene().addChild(floorPlane);
      setGridVisible(false);
      // Together with the transparent surface, this lets the views behind the fragment show
      // through everywhere except the planes.
      getCurrentScene().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
    }
  }
}
