/*
 * Each constant pairs a display name with a scalar function and its derivative, both held as boxed
 * Function<Double, Double> lambdas. apply chooses between the two by a flag, and
 * BackpropagationTrainer calls it with true on each node's stored value while computing error
 * gradients. getFullName only appends a suffix to the stored name.
 */
package brarilin.aicme4j.net;

import java.util.function.Function;

public enum Activation {
	
	/**
	 * Derivative is 1/(n²+1), so n = 1 gives 0.5.
	 */
	ARCTAN("Inverse Tangent", n -> Math.atan(n), n -> 1/(Math.pow(n, 2)+1)),
	ELU("Exponential Linear Unit",
			n -> n < 0 ? 1.0 * (Math.exp(n) - 1) : n,
			n -> n < 0 ? 1.0 * Math.exp(n) : 1.0),
	/**
	 * Both branches are scaled by 1.0507; just below zero the slope is 1.0507 × 1.67326 ≈ 1.758,
	 * against 1.0507 above it.
	 */
	SELU("Scaled Exponential Linear Unit",
			n -> 1.0507 * (n < 0 ? 1.67326 * (Math.exp(n) - 1) : n),
			n -> 1.0507 * (n < 0 ? 1.67326 * Math.exp(n) : 1.0)),
	GAUSSIAN("Gaussian", n -> Math.exp(-Math.pow(n, 2)), n -> -2*n*Math.exp(-(Math.pow(n, 2)))),
	ISRLU("Inverse Square Root Linear Unit",
			n -> n < 0 ? n * (1/Math.sqrt((1 + Math.pow(n, 2)))) : n,
			n -> n < 0 ? Math.pow((1/Math.sqrt((1+Math.pow(n, 2)))), 3) : 1.0),
	ISRU("Inverse Square Root Unit",
			n -> n * (1/Math.sqrt((1 + Math.pow(n, 2)))),
			n -> Math.pow((1/Math.sqrt((1 + Math.pow(n, 2)))), 3)),
	LEAKY_RELU("Leaky Rectified Linear Unit", n -> n > 0 ? n : 0.01*n, n -> n < 0 ? 0.01 : 1.0),
	LINEAR("Linear", n -> n, n -> 1.0),
	IDENTITY("Identity", n -> n, n -> 1.0),
	RELU("Rectified Linear Unit", n -> Math.max(0, n), n -> n < 0 ? 0.0 : 1.0),
	/**
	 * The derivative recomputes the sigmoid, so at n = 0 sig is 0.5 and the result is 0.25.
	 */
	SIGMOID("Sigmodial", n -> 1/(1 + Math.exp(-n)), n -> {
		var sig = 1/(1 + Math.exp(-n));
		return sig*(1 - sig);
	}),
	/**
	 * SIGMOID is read only when the lambda runs, after every constant already exists.
	 */
	LOGSIG("Log-Sigmoid", n -> Math.log(Activation.SIGMOID.function.apply(n)), n -> 1/(1+Math.exp(n))),
	/**
	 * The n == 0 checks keep both lambdas from dividing by zero.
	 */
	SINC("Cardinal Sine", n -> n == 0 ? 1.0 : Math.sin(n)/n,
			n -> n == 0 ? 1.0 : (Math.cos(n)/n) - (Math.sin(n)/Math.pow(n, 2))),
	SOFTPLUS("Softplus", n -> Math.log(1 + Math.exp(n)), n -> 1/(1 + Math.exp(-n))),
	SOFTSIGN("Softsign", n -> n/(Math.abs(n)+1), n -> 1/(Math.pow(Math.abs(n)+1, 2))),
	/**
	 * Derivative is 0.0 everywhere except exactly zero, where it is NaN.
	 */
	STEP("Step", n -> n > 0 ? 1.0 : 0.0, n -> (n == 0 ? Double.NaN : 0.0)),
	SWISH("Swish: a Self-Gated Activation Function", n -> n/(1 + Math.exp(-n)),
			n -> 1/(1 + Math.exp(-n)) * (1 + n*(1 - 1/(1 + Math.exp(-n))))),
	/**
	 * Derivative is 1 - n² of the argument passed, so 0.5 gives 0.75.
	 */
	TANH("Hyperbolic Tangent", n -> Math.tanh(n), n -> 1 - Math.pow(n, 2)),
	TANSIG("Hyperbolic Tangent Sigmoid", n -> ((2/(1+Math.exp(-2*n)))-1), n -> 1-Math.pow(n, 2));
	private final String name;
	private final Function<Double, Double> function;
	private final Function<Double, Double> derivative;
	
	private Activation(String name, Function<Double, Double> function, Function<Double, Double> derivative) {
		this.name = name;
		this.function = function;
		this.derivative = derivative;
	}
	
	/**
	 * Get the descriptive name of the activation function.
	 * 
	 * @return the full name of the transfer function
	 */
	public String getFullName() {
		return name + " Transfer Function";
	}

	/**
	 * Apply the activation function, or its derivative, to a value.
	 * 
	 * @param val        the value to transform
	 * @param derivative {@code true} to apply the derivative instead of the
	 *                   function
	 * @return the transformed value
	 */
	public double apply(double val, boolean derivative) {
		return derivative ? this.derivative.apply(val) : function.apply(val);
	}
}
