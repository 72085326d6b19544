package brarilin.aicme4j;

import brarilin.aicme4j.net.DefaultNetworkBuilder;

/**
 * A singleton {@link NetworkBuilder} factory.
 */
public class NetworkBuilderFactory {

	/**
	 * Created eagerly at class load, so getInstance always returns this one instance.
	 */
	private static final NetworkBuilderFactory nbf = new NetworkBuilderFactory();

	private NetworkBuilderFactory() {}
	
	/**
	 * Get the singleton instance.
	 * 
	 * @return the {@code NetworkBuilderFactory} instance
	 */
	public static NetworkBuilderFactory getInstance() {
		return nbf;
	}
	
	/**
	 * Create a new {@code NetworkBuilder} instance.
	 * 
	 * @return a new {@code NetworkBuilder} instance
	 */
	public NetworkBuilder newNetworkBuilder() {
		// Each call returns a new builder, and builders share no state.
		return new DefaultNetworkBuilder();
	}
}
