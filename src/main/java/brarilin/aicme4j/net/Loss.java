package brarilin.aicme4j.net;

import java.util.Arrays;
import java.util.function.BiFunction;
import java.util.function.Function;

public enum Loss {
	
	/**
	 * All three use the same residual; they differ only in how error summarises the deltas for
	 * stopping and statistics.
	 */
	SSE("Sum of Squared Errors", (expected,predicted) -> expected - predicted,
			errors -> Math.abs(Arrays.stream(errors).map(e -> Math.pow(e,2)).sum())),
	MAE("Mean Absolute Error (L1 Loss)", (expected,predicted) -> expected - predicted,
			errors -> Arrays.stream(errors).map(e -> Math.abs(e)).sum()/errors.length),
	MSE("Mean Squared Error (L2 Loss)", (expected,predicted) -> expected - predicted,
					errors -> Arrays.stream(errors).map(e -> Math.pow(e,2)).sum()/errors.length);
	
	private final String name;
	private final BiFunction<Double, Double, Double> residual;
	private final Function<double[], Double> loss;
	
	Loss(String name, BiFunction<Double, Double, Double> residual, Function<double[], Double> loss) {
		this.name = name;
		this.residual = residual;
		this.loss = loss;
	}
	
	/**
	 * Get the descriptive name of the loss function.
	 * 
	 * @return the full name of the loss function
	 */
	public String getFullName() {
		return name + " Loss Function";
	}

	/**
	 * Calculate the residual between the {@code expected} and {@code predicted}
	 * values, typically applied during backpropagation trainer's error gradient
	 * calculations.
	 * 
	 * @param expected  the expected value
	 * @param predicted the predicted value
	 * 
	 * @return the residual between the two values based on the selected
	 *         {@link Loss loss function}
	 */
	public double residual(double expected, double predicted) {
		// Positive when the prediction is too low. The trainer adds the resulting delta to the
		// weights, which moves outputs toward expected.
		return residual.apply(expected, predicted);
	}
	
	/**
	 * Calculate the error using the {@code loss function} across the {@code errors}
	 * array.
	 * 
	 * @param errors the calculated errors for a dataset single row iteration
	 * 
	 * @return the error calculated using the {@code loss function}
	 */
	public double error(double[] errors) {
		return loss.apply(errors);
	}
}
