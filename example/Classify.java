import java.nio.file.Files;
import java.util.Arrays;

import brarilin.aicme4j.NetworkBuilderFactory;
import brarilin.aicme4j.net.Activation;
import brarilin.aicme4j.net.Aicme4jUtils;
import brarilin.aicme4j.net.LayerSize;
import brarilin.aicme4j.net.Loss;

/**
 * Trains a network to tell two classes of points apart, saves it, loads it back
 * and classifies two new points. Run after the build with
 * {@code java -cp target/classes example/Classify.java}.
 */
public class Classify {
	public static void main(String[] args) throws Exception {
		// Rows of two features: small values are class 0, large values class 1
		double[][] data = { { 1, 2 }, { 2, 1 }, { 2, 2 }, { 8, 9 }, { 9, 8 }, { 9, 9 } };
		double[][] expected = { { 1, 0 }, { 1, 0 }, { 1, 0 }, { 0, 1 }, { 0, 1 }, { 0, 1 } };
		// Each column is scaled into 0..1 in place, so 1 becomes 0 and 9 becomes 1. The two new
		// points below are written on this scale already.
		Aicme4jUtils.normalise(data, 0, 1);

		var file = Files.createTempFile("classify", ".net");
		// SUM sizes the hidden layer at 4 nodes here. Training stops after 5000 epochs or once the
		// SSE loss falls to 0.0001.
		NetworkBuilderFactory.getInstance().newNetworkBuilder()
				.inputLayer("Input", 2)
				.hiddenLayer("Hidden", Activation.TANH, LayerSize.SUM)
				.outputLayer("Output", Activation.TANH, 2, true)
				.train(data, expected, 0.1, 0.9, 5000, 0.0001, Loss.SSE)
				.save(file.toString())
				.build();

		var net = Aicme4jUtils.load(file.toString());
		// The loaded network is fully in memory, so the file can go at once.
		Files.delete(file);
		for (var row : new double[][] { { 0.15, 0.1 }, { 0.9, 0.85 } })
			System.out.printf("%s is class %d%n", Arrays.toString(row), Aicme4jUtils.getMaxIndex(net.feedForward(row)));
		System.out.println(net);
	}
}
