/*
 * Collects layer settings in call order, then build() turns them into NeuralNetwork layers, trains
 * the network with BackpropagationTrainer and optionally writes it to disk. The first queued layer
 * sets the input width and the last the output width, so inputLayer goes first and outputLayer
 * last. train(...) is needed before build(), which reads the stored parameters; build() drains the
 * queue, so a second build() fails validation.
 */
package brarilin.aicme4j.net;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

import brarilin.aicme4j.NetworkBuilder;

/**
 * The default implementation of {@link NetworkBuilder}.
 */
public class DefaultNetworkBuilder implements NetworkBuilder {
	
	private Deque<LayerConfig> config = new ArrayDeque<LayerConfig>();
	private TrainingParams params;
	private BackpropagationTrainer trainer;
	/**
	 * Builder-wide flag; the last outputLayer call sets it.
	 */
	private boolean softmax;
	private Optional<String> optSave = Optional.empty();
	
	@Override
	public NetworkBuilder inputLayer(String name, int size) {
		config.add(new LayerConfig(name, Activation.IDENTITY, size, null));
		return this;
	}
	
	@Override
	public NetworkBuilder outputLayer(String name, Activation activation, int size, boolean softmax) {
		config.add(new LayerConfig(name, activation, size, LayerSize.OUTPUT_IDENTITY));
		this.softmax = softmax;
		
		return this;
	}
	
	@Override
	public NetworkBuilder hiddenLayer(String name, Activation activation, LayerSize size) {
		// Size 0 tells build() to use the heuristic instead.
		config.offer(new LayerConfig(name, activation, 0, size));
		return this;
	}

	@Override
	public NetworkBuilder hiddenLayer(String name, Activation activation, int size) {
		config.offer(new LayerConfig(name, activation, size, null));
		return this;
	}
	
	@Override
	public NetworkBuilder train(double[][] tdata, double[][] exp, double alpha, double momentum, int epochs, double maxError, Loss loss) {
		params = new TrainingParams(tdata, exp, alpha, momentum, epochs, maxError, loss);
		return this;
	}

	@Override
	public NeuralNetwork build() throws Exception {
		// Validate the layer configuration and build the network layers
		if (!isValid()) throw new Exception("Invalid network configuration.");
		
		var layers = new NeuralNetwork.Layer[config.size()];
		// inputs holds the previous weighted layer's width and advances as layers are built.
		int inputs = config.peekFirst().size(), outputs = config.peekLast().size(), index = 0;
		double[] data = null;
		double[][] weights = null;
		
		while (!config.isEmpty()) {
			var layer = config.poll();
			// Any IDENTITY layer, hidden or not, gets data but no weights.
			switch (layer.activation()) {
				case IDENTITY:
					// Identity layers carry no weights
					data = new double[layer.size()];
					break;
				default:
					// Example: 4 inputs, 3 outputs and SUM give 7 nodes; GEOMETRIC_PYRAMID gives
					// sqrt(12) ≈ 3.46, truncated to 3.
					var nodes = layer.size() > 0 ? layer.size() : layer.layersize().get(inputs, outputs);
					
					data = new double[nodes];
					// The extra row holds the bias, which the trainer updates at index inputs; 4
					// inputs and 7 nodes give 5 × 7.
					weights = new double[inputs+1][nodes];
					inputs = nodes;
			}
			
			layers[index] = new NeuralNetwork.Layer(index+1, layer.name(), layer.activation(), data, weights);
			// Reset so a following identity layer gets null weights.
			weights = null;
			index++;
		}
		NeuralNetwork nn = new NeuralNetwork(layers, softmax);
		// Training precedes saving, so the file holds trained weights.
		train(nn);
		if (optSave.isPresent()) Aicme4jUtils.save(nn, optSave.get());

		return nn;
	}
	
	@Override
	public NetworkBuilder save(String file) throws Exception {
		optSave = Optional.of(file);	
		return this;
	}
	
	
	private void train(NeuralNetwork net) throws Exception {
		// Apply backpropagation training to the network
		trainer = new BackpropagationTrainer(net);
		var stats = trainer.train(params.data(), params.desired(), params.alpha(), params.momentum(), params.epochs(), params.maxError(), params.loss());
		net.addTrainingStats(stats);		
	}
	
	/**
	 * Only the layer count is checked.
	 */
	private boolean isValid() {
		// Require at least three layers
		if (config.size() >= 3) return true;
		return false;
	}
	
	private record LayerConfig(String name, Activation activation, int size, LayerSize layersize) {}
	private record TrainingParams(double[][] data, double[][] desired, double alpha, double momentum, int epochs, double maxError, Loss loss) {}
}
