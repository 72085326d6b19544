/*
 * Builds small networks on two separable clusters to test classification, heuristic sizing, saving
 * and loading, the stopping rules with their statistics, and invalid configurations.
 */
package brarilin.aicme4j.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brarilin.aicme4j.NetworkBuilder;
import brarilin.aicme4j.NetworkBuilderFactory;

class NeuralNetworkTest {
	/**
	 * Two clusters near the origin and near (1, 1), labelled by one-hot rows.
	 */
	static final double[][] DATA = { { 0.1, 0.2 }, { 0.2, 0.1 }, { 0.9, 0.8 }, { 0.8, 0.9 } };
	static final double[][] EXPECTED = { { 1, 0 }, { 1, 0 }, { 0, 1 }, { 0, 1 } };

	@TempDir
	Path dir;

	/**
	 * Each network starts with two inputs, so that the output and hidden layers can vary.
	 */
	static NetworkBuilder builder() {
		return NetworkBuilderFactory.getInstance().newNetworkBuilder().inputLayer("Input", 2);
	}

	/**
	 * Training always uses a learning rate of 0.1, momentum of 0.9, SSE loss and a two-node TANH
	 * softmax output layer.
	 */
	static NeuralNetwork trained(NetworkBuilder builder, int epochs, double maxError) throws Exception {
		return builder.outputLayer("Output", Activation.TANH, 2, true)
				.train(DATA, EXPECTED, 0.1, 0.9, epochs, maxError, Loss.SSE).build();
	}

	@Test
	void trainsAndClassifiesItsRowsWithSoftmaxOutputs() throws Exception {
		// A maxError of 0 runs all the epochs, as the stopping test confirms.
		var net = trained(builder().hiddenLayer("Hidden", Activation.TANH, 3), 3000, 0);
		for (var row = 0; row < DATA.length; row++) {
			var out = net.feedForward(DATA[row]);
			// Softmax makes the two outputs sum to 1.
			assertEquals(1.0, out[0] + out[1], 1e-9);
			assertEquals(Aicme4jUtils.getMaxIndex(EXPECTED[row]), Aicme4jUtils.getMaxIndex(out));
		}
		// An unseen point beside the second cluster must fall in class 1.
		assertEquals(1, Aicme4jUtils.getMaxIndex(net.feedForward(new double[] { 0.95, 0.95 })));
	}

	@Test
	void sizesHiddenLayerByHeuristic() throws Exception {
		var net = trained(builder().hiddenLayer("Hidden", Activation.TANH, LayerSize.SUM), 3000, 0);
		// With 2 inputs and 2 outputs, SUM gives 4 nodes; the hidden layer is numbered 2 because
		// the input layer is 1.
		assertTrue(net.toString().contains("Layer 2: Hidden, Hyperbolic Tangent Transfer Function, 4 nodes"));
		assertEquals(0, Aicme4jUtils.getMaxIndex(net.feedForward(DATA[0])));
	}

	@Test
	void savesAndLoadsTheTrainedNetwork() throws Exception {
		var file = dir.resolve("net.bin").toString();
		var net = trained(builder().hiddenLayer("Hidden", Activation.TANH, 3).save(file), 100, 0);
		var loaded = Aicme4jUtils.load(file);
		// Outputs must match exactly, not just within a tolerance.
		for (var row : DATA) assertArrayEquals(net.feedForward(row), loaded.feedForward(row));
	}

	@Test
	void refusesFilesThatHoldNoNetwork() throws Exception {
		var text = Files.writeString(dir.resolve("text.txt"), "not a network");
		assertThrows(Exception.class, () -> Aicme4jUtils.load(text.toString()));

		var list = dir.resolve("list.bin");
		try (var out = new ObjectOutputStream(Files.newOutputStream(list))) {
			// An ArrayList deserialises without error but is not a network, which brings out the
			// specific message checked below.
			out.writeObject(new ArrayList<>());
		}
		var e = assertThrows(Exception.class, () -> Aicme4jUtils.load(list.toString()));
		assertTrue(e.getMessage().contains("not a valid NeuralNetwork"));
	}

	@Test
	void stopsAtMaxErrorOrAfterEpochsAndKeepsTheStatistics() throws Exception {
		// A maxError of 100 is met after the first epoch; the trailing comma keeps "epochsRun=1"
		// from also matching 10 or more.
		var early = trained(builder().hiddenLayer("Hidden", Activation.TANH, 3), 50, 100).toString();
		assertTrue(early.contains("epochs=50") && early.contains("epochsRun=1,"), early);
		var full = trained(builder().hiddenLayer("Hidden", Activation.TANH, 3), 50, 0).toString();
		assertTrue(full.contains("epochsRun=50,") && full.contains("loss=SSE"), full);
	}

	@Test
	void refusesFewerThanThreeLayers() {
		// Without a hidden layer, the network has only two layers and build fails.
		var e = assertThrows(Exception.class, () -> trained(builder(), 10, 0));
		assertEquals("Invalid network configuration.", e.getMessage());
	}
}
