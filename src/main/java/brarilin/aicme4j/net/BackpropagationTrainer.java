package brarilin.aicme4j.net;

import java.util.Optional;

/**
 * Train a {@link NeuralNetwork} using the backpropagation algorithm.
 * 
 */
public class BackpropagationTrainer {

	private NeuralNetwork net;
	private double[][] errors;
	private Loss loss = Loss.SSE;
	
	/**
	 * Weights start uniform in [-0.1, 0.1), and weightless layers are skipped. Each errors row has
	 * one slot per node of its layer.
	 */
	BackpropagationTrainer(NeuralNetwork net) {
		this.net = net;
		
		// Initialise the network, providing initial weights
		errors = new double[net.layers().length][];
		var layers = net.layers();
		for (var layer = 0; layer < layers.length; layer++) {
			Aicme4jUtils.randomise(Optional.ofNullable(layers[layer].weights()), -0.1, 0.1);
			errors[layer] = new double[layers[layer].data().length];
		}
	}

	public TrainingStatistics train(double[][] tdata, double[][] exp, double alpha, double momentum, int epochs, double maxError, Loss loss) throws Exception {
		// Set the loss function
		this.loss = loss;
		
		// Train the network over the specified number of epochs, stopping early
		// if the maximum error is reached
		boolean hasError = true;
		int counter = 0;
		long start = System.currentTimeMillis();
		
		while (counter < epochs && hasError) {
			for (var index = 0; index < tdata.length; index++) {
				net.feedForward(tdata[index]);
				backpropagate(exp[index], alpha, momentum);
			}
			// Early stopping looks only at the output deltas left by the last sample of the epoch.
			if (loss.error(errors[errors.length-1]) <= maxError) hasError = false;
			
			counter++;
		}
		// Elapsed time is truncated to whole seconds, so 1999 ms gives 1.
		return new TrainingStatistics(alpha, momentum, epochs, maxError, (System.currentTimeMillis() - start)/1_000, counter, loss.error(errors[errors.length-1]), loss);
	}
	
	// Apply a single training step for one sample
	private void backpropagate(double[] expected, double alpha, double momentum) {
		var layers = net.layers();
		
		// Apply the gradient update
		errorGradient(layers, expected);
		updateWeights(layers, alpha, momentum);
	}

	// Calculate and apply the error gradient starting at the output layer
	private void errorGradient(NeuralNetwork.Layer[] layers, double[] expected) {
		var layer = layers[layers.length-1];
		
		// Get the output layer's error
		for (int out = 0; out < layers[layers.length-1].data().length; out++) {
			var o = layer.data()[out];
			// Output delta is the derivative at the output value times expected minus predicted.
			errors[errors.length-1][out] = layer.activation().apply(o, true) * loss.residual(expected[out], o);
		}
		
		// Propagate the error back to the hidden layer(s)
		for (var index = layers.length-2; index >= 0; index--) {
			layer = layers[index];
			for (int hid = 0; hid < layer.data().length; hid++) {
				errors[index][hid] = 0.0;
		
				for (int out = 0; out < layers[index+1].data().length; out++) 
					errors[index][hid] += errors[index+1][out] * layers[index+1].weights()[hid][out];

				errors[index][hid] *= layer.activation().apply(layer.data()[hid], true);
			}
		}
	}
	
	// Update layer weights
	private void updateWeights(NeuralNetwork.Layer[] layers, double alpha, double momentum) {
		// Apply the gradient adjustments to the output and hidden layer(s); the
		// extra last weight row holds the bias
		for (var index = layers.length-1; index > 0; index--) {
			var layer = layers[index];
			
			for (int out = 0; out < layer.data().length; out++) {
				for (int hid = 0; hid < layers[index-1].data().length; hid++)
					layer.weights()[hid][out] += alpha * layers[index-1].data()[hid] * errors[index][out];
				
				// The bias row index equals the earlier layer's node count, which matches the
				// inputs+1 rows allocated in DefaultNetworkBuilder.
				layer.weights()[layers[index-1].data().length][out] += (momentum * alpha) * errors[index][out];
			}
		}		
	}
}
