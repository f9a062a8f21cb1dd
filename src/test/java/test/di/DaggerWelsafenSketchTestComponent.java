package test.di;

import com.welsafen.softwaresolutions.sketch.di.SketchModule;

import dagger.internal.Preconditions;

/**
 * The component declares no provision methods, so build and create return an instance holding
 * nothing.
 */
public final class DaggerWelsafenSketchTestComponent implements WelsafenSketchTestComponent {
  private DaggerWelsafenSketchTestComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static WelsafenSketchTestComponent create() {
    return new Builder().build();
  }

  public static final class Builder {
    private Builder() {
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder sketchModule(SketchModule sketchModule) {
      // Null is still rejected even though the module is then discarded.
      Preconditions.checkNotNull(sketchModule);
      return this;
    }

    public WelsafenSketchTestComponent build() {
      return new DaggerWelsafenSketchTestComponent();
    }
  }
}
