package brarilin.aicme4j.net;

import java.util.function.BiFunction;

/**
 * Calculates hidden layer size based on a given heuristic from the parent
 * layer's size.
 */
public enum LayerSize {
	
	/**
	 * Returns the size of the previous layer.
	 */
	INPUT_IDENTITY("Input Layer Identity", (n, m) -> n),
	OUTPUT_IDENTITY("Output Layer Identity", (n, m) -> m),
	/**
	 * Example: 10 and 2 give sqrt(20) ≈ 4.47, which truncates to 4.
	 */
	GEOMETRIC_PYRAMID("Geometric Pyramid", (n, m) -> Math.sqrt(n*m)),
	GOLDEN_RATIO("Golden Ratio", (n, m) -> (n + m) * 1.618033988),
	INPUT_PRODUCT("Double Input", (n, m) -> n * 2),
	SUM("Sum of Input and Output", (n, m) -> n + m),
	WEIGHTED_INPUT("Weighted Input plus Output", (n, m) -> n*0.66 + m);	
	
	private final String name;
	private final BiFunction<Double, Double, Double> function;
	
	LayerSize(String name, BiFunction<Double, Double, Double> function) {
		this.name = name;
		this.function = function;
	}

	/**
	 * Get the descriptive name of the heuristic.
	 * 
	 * @return the full name of the heuristic
	 */
	public String getFullName() {
		return name + " Heuristic";
	}
	
	/**
	 * 
	 * @param input the size of the parent layer (ie., the previous layer in the network)
	 * @param output the size of the network's output layer
	 * 
	 * @return the number of nodes needed in this layer
	 */
	public int get(int input, int output) {
		// intValue truncates toward zero. GOLDEN_RATIO with 3 and 1 gives 6.47, which becomes 6.
		return function.apply((double)input, (double)output).intValue();
	}
}
