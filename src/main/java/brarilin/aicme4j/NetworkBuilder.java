package brarilin.aicme4j;

import brarilin.aicme4j.net.Activation;
import brarilin.aicme4j.net.LayerSize;
import brarilin.aicme4j.net.Loss;
import brarilin.aicme4j.net.NeuralNetwork;

/**
 * A builder of feedforward multilayer perceptrons using
 * {@link brarilin.aicme4j.net.BackpropagationTrainer backpropagation} for
 * training.
 * 
 */
public interface NetworkBuilder {

	/**
	 * Specify an input node layer. The input layer has size set to the number of
	 * features in the dataset rows.
	 * 
	 * @param name the name of the input layer
	 * @param size the number of nodes in the input layer
	 * 
	 * @return the {@code NetworkBuilder} instance
	 */
	NetworkBuilder inputLayer(String name, int size);

	/**
	 * Specify a hidden node layer using a typical heuristic for determining the
	 * hidden node count. The hidden layers are added between the input and output
	 * nodes.
	 * 
	 * @param name       the name of the hidden layer
	 * @param activation {@link Activation the activation function} to use to
	 *                   process the output of the node
	 * @param layersize  the layer size {@link LayerSize heuristic} for calculating
	 *                   the number of nodes in the layer
	 * 
	 * @return the {@code NetworkBuilder} instance
	 */
	NetworkBuilder hiddenLayer(String name, Activation activation, LayerSize layersize);

	/**
	 * Specify the hidden layers directly by passing in the size of the layer. The
	 * hidden layers are added between the input and output nodes.
	 * 
	 * @param name       the name of the hidden layer
	 * @param activation {@link Activation the activation function} to use to
	 *                   process the output of the node
	 * @param size       the number of nodes in the layer
	 * 
	 * 
	 * @return the {@code NetworkBuilder} instance
	 */
	NetworkBuilder hiddenLayer(String name, Activation activation, int size);

	/**
	 * Specify an output node layer with an
	 * {@link Activation activation function} to apply to the node.
	 * 
	 * @param name       the name of the output layer
	 * @param activation {@link Activation the activation function} to use to
	 *                   process the output of the node
	 * @param size       the size of the output layer, typically the number of
	 *                   classifications being evaluated by the network
	 * @param softmax    {@code true} indicates that the
	 *                   {@link brarilin.aicme4j.net.Aicme4jUtils#softmax(double[])
	 *                   softmax} function should be applied to all outputs
	 *                   before returning as a result
	 * 
	 * @return the {@code NetworkBuilder} instance
	 */
	NetworkBuilder outputLayer(String name, Activation activation, int size, boolean softmax);

	/**
	 * Train the network with the provided dataset. The dataset should be split
	 * between the {@code tdata} and its expected results, {@code exp}.
	 *
	 * @param tdata    the dataset to use for training, providing the input values
	 *                 for each of the input nodes
	 * @param exp      the labelled classification values for each of the dataset's
	 *                 rows as a multi-dimensional matrix to support supervised
	 *                 training by backpropagation of the network's error to its
	 *                 hidden layers
	 * @param alpha    the learning rate of the network, denoting the step size
	 *                 taken when correcting for errors in the network's output
	 * @param momentum the factor that, together with the learning rate, scales
	 *                 the bias weight updates
	 * @param epochs   the maximum number of times the dataset will be trained in
	 * @param maxError the maximum margin of loss accepted by the network as
	 *                 interpreted using the {@link brarilin.aicme4j.net.Loss error
	 *                 function}
	 * @param loss     the error metric of the network that is used to identify a
	 *                 {@link brarilin.aicme4j.net.Loss loss function} whose
	 *                 calculation should be used as part of the weight updates
	 *                 during a training epoch
	 * 
	 * @return the {@code NetworkBuilder} instance
	 */
	NetworkBuilder train(double[][] tdata, double[][] exp, double alpha, double momentum, int epochs, double maxError,
			Loss loss);

	/**
	 * Set a file name for the persisted network. The network will be written to
	 * disc following training, to ease retrieval in the future using
	 * {@link brarilin.aicme4j.net.Aicme4jUtils#load(String) load(file)}.
	 * 
	 * @param file the persisted network's file name
	 * 
	 * @return the {@code NetworkBuilder} instance
	 * 
	 * @throws Exception if the file name cannot be set
	 */
	NetworkBuilder save(String file) throws Exception;

	/**
	 * Create the network and train it using the provided dataset.
	 * 
	 * @return a new {@code NeuralNetwork} instance
	 * 
	 * @throws Exception if the configuration is invalid, or training or saving
	 *                   fails
	 */
	NeuralNetwork build() throws Exception;
}
