/*
 * Builds the default analysis configuration once, when the class loads. It inserts a 640×480
 * target size, target rotation 1, output mode 0, a resolution selector built on the default
 * resolution strategy, and the SDR dynamic range into one option store, then wraps the created
 * config in AnalysisConfig.
 */
package unnamed;

import android.util.Size;

public final class ImageAnalysisDefaults {
    public static final AnalysisConfig defaultConfig;

    static {
        Size size = new Size(640, 480);
        FunctionDefinition selector = FunctionDefinition.DEFAULT;
        SizeStrategy sizeStrategy = new SizeStrategy(ResolutionStrategies.DEFAULT);
        ResolutionSelectorConfig resolutionSelectorConfig = new ResolutionSelectorConfig(selector, sizeStrategy, null, 0);
        ConfigBuilder configBuilder = new ConfigBuilder(0);
        configBuilder.options.insert(ImageKeys.TARGET_SIZE, size);
        configBuilder.options.insert(Keys.TARGET_ROTATION, 1);
        configBuilder.options.insert(ImageKeys.OUTPUT_MODE, 0);
        configBuilder.options.insert(ImageKeys.RESOLUTION_SELECTOR, resolutionSelectorConfig);
        ColorRange sdr = ColorRange.SDR;
        if (sdr.equals(sdr)) {
            configBuilder.options.insert(OptionKeys.DYNAMIC_RANGE, sdr);
            defaultConfig = new AnalysisConfig(ConfigFactory.create(configBuilder.options));
        } else {
            Errors.warn("ImageAnalysis currently only supports SDR");
            defaultConfig = null;
        }
    }
}
