/*
 * A Configurator whose apply ignores its surface and config arguments and sets fixed mode and
 * option values on the host state's sink.
 */
package unnamed;

public final class SurfaceConfigurator implements Configurator {
    public final ConfiguratorHost host;

    public SurfaceConfigurator(ConfiguratorHost host) {
        this.host = host;
    }

    @Override
    public final void apply(SurfaceTarget surface, TargetConfig config) {
        ConfigSink sink = ((HostState) this.host.state).sink;
        sink.setMode(2);
        sink.setOption(22);
    }
}
