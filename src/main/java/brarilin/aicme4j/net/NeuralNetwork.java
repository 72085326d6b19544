package brarilin.aicme4j.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A feedforward multilayer perceptron, created by a
 * {@link brarilin.aicme4j.NetworkBuilder NetworkBuilder} and trained by
 * {@link BackpropagationTrainer backpropagation}.
 */
public class NeuralNetwork implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Layer[] layers;
	private final boolean softmax;
	private final List<TrainingStatistics> stats = new ArrayList<>();

	/**
	 * The layers array is kept as given, not copied.
	 */
	NeuralNetwork(Layer[] layers, boolean softmax) {
		this.layers = layers;
		this.softmax = softmax;
	}

	Layer[] layers() {
		return layers;
	}

	void addTrainingStats(TrainingStatistics stats) {
		this.stats.add(stats);
	}

	/**
	 * Process the {@code input} through each layer of the network.
	 * 
	 * @param input the values for each of the input nodes
	 * @return the values of the output nodes in a new array, as probabilities if
	 *         the network applies {@link Aicme4jUtils#softmax(double[]) softmax}
	 */
	public double[] feedForward(double[] input) {
		var in = input;
		for (var layer : layers) {
			// A layer without weights takes its inputs unchanged
			if (layer.weights() == null) System.arraycopy(in, 0, layer.data(), 0, layer.data().length);
			else for (var node = 0; node < layer.data().length; node++) {
				// The last weight row holds the bias
				var sum = layer.weights()[in.length][node];
				for (var i = 0; i < in.length; i++) sum += in[i] * layer.weights()[i][node];
				// False applies the function itself. True would give its derivative.
				layer.data()[node] = layer.activation().apply(sum, false);
			}
			in = layer.data();
		}
		// The copy keeps callers from altering the layer data. For example, softmax turns {0, ln
		// 3} into {0.25, 0.75}.
		return softmax ? Aicme4jUtils.softmaxCopy(in) : Arrays.copyOf(in, in.length);
	}

	@Override
	public String toString() {
		var sb = new StringBuilder();
		for (var layer : layers) sb.append(String.format("Layer %d: %s, %s, %d nodes%n", layer.number(), layer.name(),
				layer.activation().getFullName(), layer.data().length));
		// Each training run added one statistics line. The list is saved with the network.
		stats.forEach(s -> sb.append(s).append(System.lineSeparator()));
		return sb.toString();
	}

	/**
	 * A layer of nodes, holding the nodes' outputs in {@code data} and, unless it
	 * is an {@link Activation#IDENTITY IDENTITY} layer, the weights from each node
	 * of the layer before it, then a last row for the bias.
	 */
	record Layer(int number, String name, Activation activation, double[] data, double[][] weights)
			implements Serializable {}
}
