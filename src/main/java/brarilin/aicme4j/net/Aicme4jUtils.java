package brarilin.aicme4j.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;
import java.util.stream.IntStream;

/**
 * Provides various utility functions for transforming datasets prior to use by
 * the API, or for retrieving/persisting a {@link NeuralNetwork}.
 * 
 */
public class Aicme4jUtils {
	
	private Aicme4jUtils() {}
	
	/**
	 * Get the mean average from the {@code double} array.
	 * 
	 * @param vector a one-dimensional vector
	 * @return the mean, or 0.0 if the array is empty
	 */
	public static double mean(double[] vector) {
		// An empty array gives an empty OptionalDouble, so this returns 0.0.
		return Arrays.stream(vector).average().orElse(0.0);
	}
	
	/**
	 * Get the mean average from the {@code double} matrix, considering only the
	 * column index defined by {@code featureIndex}.
	 * 
	 * @param matrix     a two-dimensional matrix
	 * @param featureIndex the matrix's column index
	 * @return the mean, or 0.0 if the matrix is empty
	 */
	public static double mean(double[][] matrix, int featureIndex) {
		// Every row must have an element at featureIndex; rows may differ in length otherwise.
		return Arrays.stream(matrix).mapToDouble(n -> n[featureIndex]).average().orElse(0.0);
	}
	
	/**
	 * Get the statistical variance from the {@code double} array.
	 * 
	 * @param vector a one-dimensional vector
	 * @return the variance
	 */
	public static double variance(double[] vector) {
		var mean = mean(vector);
		// Population variance, dividing by n: {1, 3} has mean 2 and variance 1. getAsDouble throws
		// NoSuchElementException on an empty array.
		return Arrays.stream(vector).map(n -> n-mean).map(n -> n*n).average().getAsDouble();
	}
	
	/**
	 * Get the statistical variance from the {@code double} matrix, considering
	 * only the column index defined by {@code featureIndex}.
	 * 
	 * @param matrix       a two-dimensional matrix
	 * @param featureIndex the matrix's column index
	 * @return the variance
	 */
	public static double variance(double[][] matrix, int featureIndex) {
		var mean = mean(matrix, featureIndex);
		// Population variance of one column; throws NoSuchElementException on an empty matrix.
		return Arrays.stream(matrix).mapToDouble(n -> n[featureIndex]).map(n -> n-mean).map(n -> n*n).average().getAsDouble();
	}
	
	/**
	 * Get the standard deviation of the {@code double} array.
	 * 
	 * @param vector a one-dimensional vector
	 * @return the standard deviation
	 */
	public static double stdev(double[] vector) {
		return Math.sqrt(variance(vector));
	}
	
	/**
	 * Get the standard deviation of the {@code double} matrix, considering only
	 * the column index defined by {@code featureIndex}.
	 * 
	 * @param matrix       a two-dimensional matrix
	 * @param featureIndex the matrix's column index
	 * @return the standard deviation
	 */
	public static double stdev(double[][] matrix, int featureIndex) {
		return Math.sqrt(variance(matrix, featureIndex));
	}
	
	/**
	 * Standardise the values in the {@code double} array in-place, adjusting so
	 * that the mean is 0 and the standard deviation is 1.
	 * 
	 * @param vector a one-dimensional vector
	 * @return the input {@code double} array following transformation
	 */
	public static double[] standardise(double[] vector) {
		// An empty array is returned at once because variance throws on empty input.
		if (vector.length == 0) return vector;
		var mean = mean(vector);
		var stdev = stdev(vector);
		// If all values are equal, stdev is 0 and every result is 0/0 = NaN; this overload does
		// not replace NaN.
		return transform(vector, n -> (n - mean)/stdev);
	}

	/**
	 * Standardise the values in the {@code double} matrix, adjusting so that the
	 * mean is 0 and the standard deviation is 1 across each data feature (ie., the
	 * matrix columns). Replaces all {@code NaN} values with 0.0.
	 * 
	 * @param matrix a two-dimensional matrix
	 */
	public static void standardise(double[][] matrix) {
		// The column count comes from the first row, so an empty matrix throws here. Each column's
		// mean and stdev are computed before that column is overwritten.
		IntStream.range(0, matrix[0].length).forEach(i -> {
			var mean = mean(matrix, i);
			var stdev = stdev(matrix, i);
			// A constant column gives 0/0 = NaN, which becomes 0.0.
			transform(matrix, i, n -> (n - mean)/stdev, 0.0);
		});
	}

	/**
	 * Normalise all matrix rows/samples into the range {@code [lower, upper]}.
	 * Replaces all {@code NaN} values with {@code upper}, which occur when the
	 * max and min values for a feature are identical.
	 * 
	 * @param matrix a two-dimensional matrix
	 * @param lower the lower bound of the normalised range
	 * @param upper the upper bound of the normalised range
	 */
	public static void normalise(double[][] matrix, double lower, double upper) {
		IntStream.range(0, matrix[0].length).forEach(i -> normalise(matrix, i, lower, upper));
	}
	
	/**
	 * Normalise all the {@code double} array's values in-place into the range
	 * {@code [lower, upper]}.
	 * 
	 * @param vector a one-dimensional vector
	 * @param lower the lower bound of the normalised range
	 * @param upper the upper bound of the normalised range
	 * @return the input {@code double} array following transformation
	 */
	public static double[] normalise(double[] vector, double lower, double upper) {
		var max = max(vector);
		var min = min(vector);
		// Example into [0, 1]: {2, 4, 6} becomes {0.0, 0.5, 1.0}. If max equals min, every value
		// becomes NaN and nothing replaces it.
		return transform(vector, n -> (n-min) * (upper-lower)/(max-min) + lower);
	}
	
	/**
	 * Get the maximum value from the {@code double} array.
	 * 
	 * @param vector a one-dimensional vector
	 * @return the maximum value
	 */
	public static double max(double[] vector) {
		return Arrays.stream(vector).max().getAsDouble();
	}

	/**
	 * Get the minimum value from the {@code double} array.
	 * 
	 * @param vector a one-dimensional vector
	 * @return the minimum value
	 */
	public static double min(double[] vector) {
		return Arrays.stream(vector).min().getAsDouble();
	}

	/**
	 * Finds the index with the largest numeric value.
	 * 
	 * @param vector the set of values to search
	 * @return the index of the largest value, the first one on ties
	 */
	public static int getMaxIndex(double[] vector) {
		// The reduce keeps the earlier index unless a later value is strictly larger, so {1, 3, 3}
		// gives 1. getAsInt throws on an empty array.
		return Math.max(0, IntStream.range(0, vector.length).reduce((n, m) -> vector[n] < vector[m] ? m : n).getAsInt());
	}

	/**
	 * Apply the softmax normalisation to a {@code double} array, returning the
	 * results in a new array.
	 * 
	 * @param vector a one-dimensional vector
	 * @return the softmax of the values
	 */
	public static double[] softmax(double[] vector) {
		// Example: {0, ln 3} gives exponents 1 and 3, sum 4, so the result is {0.25, 0.75}. Large
		// inputs overflow exp to Infinity and give NaN.
		var sum = Arrays.stream(vector).map(n -> Math.exp(n)).sum();
		
		return Arrays.stream(vector).map(n -> Math.exp(n)/sum).toArray();
	}

	/**
	 * Apply the Softmax normalisation to a copy of the {@code double} array.
	 * Operates on a copy of the array values, so as to leave the original
	 * untouched.
	 * 
	 * @param vector a one-dimensional vector
	 * @return the softmax of the values
	 */
	public static double[] softmaxCopy(double[] vector) {
		return softmax(Arrays.copyOf(vector, vector.length));
	}

	/**
	 * Replace the {@code optional}'s {@code double} matrix values with random
	 * values drawn uniformly from the range {@code [min, max)}, column by column.
	 * Any {@code NaN} results are replaced with {@code (max - min)/2}.
	 * 
	 * @param optional the optional {@code double} matrix that should be randomly
	 *                 populated
	 * @param min      the lower bound of the random values
	 * @param max      the upper bound of the random values
	 */
	public static void randomise(Optional<double[][]> optional, double min, double max) {
		// An empty optional makes this a no-op, so layers with null weights are left alone.
		if (optional.isEmpty()) return;
		
		var def = (max - min)/2;		
		var matrix = optional.get();
		// nextDouble(min, max) throws IllegalArgumentException unless min < max.
		var rand = ThreadLocalRandom.current();

		// Columns come from the first row's length, so every row must be at least that long.
		IntStream.range(0, matrix[0].length).forEach(i -> transform(matrix, i, n -> rand.nextDouble(min, max), def));
	}
	
	/**
	 * Save the {@link NeuralNetwork network} to the provided file path as a binary
	 * using the {@link java.io.Serializable Serializable} interface.
	 * 
	 * @param net  the network to serialise
	 * @param file the path/name to assign to the serialised network
	 * 
	 * @throws Exception if the network cannot be written
	 */
	public static void save(NeuralNetwork net, String file) throws Exception {
		// An existing file is overwritten. The network and everything it references must be
		// Serializable.
		try( var out = new ObjectOutputStream(new FileOutputStream(new File(file)));) {
			out.writeObject(net);
		}
	}

	/**
	 * Load a previously persisted {@link NeuralNetwork network} using the
	 * {@link java.io.Serializable Serializable} interface and return it as a new
	 * {@code NeuralNetwork} instance. Raises an exception if the file specified by
	 * {@code file} does not contain a {@code NeuralNetwork}.
	 * 
	 * @param file the full path/name of the persisted network that should be loaded
	 * 
	 * @return a {@code NeuralNetwork} instance deserialised based on the
	 *         {@code file}'s contents
	 * 
	 * @throws Exception if the file cannot be read or is not a valid network
	 */
	public static NeuralNetwork load(String file) throws Exception {
		NeuralNetwork net;
		try( var in = new ObjectInputStream(new FileInputStream(new File(file)))) {
			// The filter is set before readObject, so it covers every class in the stream. It
			// allows brarilin.aicme4j and its subpackages and classes directly in java.lang and
			// java.util, and rejects everything else. Any field type outside these must be added
			// here or loading fails.
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("brarilin.aicme4j.**;java.lang.*;java.util.*;!*"));
			var o = in.readObject();
			if (!(o instanceof NeuralNetwork))
				throw new Exception("The specifed file is not a valid NeuralNetwork.");
			net = (NeuralNetwork) o;
		}
		
		return net;
	}
	
	/**
	 * Normalise the matrix {@code feature} column into the range
	 * {@code [lower, upper]}. Replaces all {@code NaN} values with {@code upper},
	 * which occur when the max and min values for the feature are identical.
	 * 
	 * @param matrix  a two-dimensional matrix
	 * @param feature the matrix column that should be normalised
	 * @param lower the lower bound of the normalised range
	 * @param upper the upper bound of the normalised range
	 */
	private static void normalise(double[][] matrix, int feature, double lower, double upper) {
		// Both streams throw NoSuchElementException on an empty matrix.
		var max = Arrays.stream(matrix).mapToDouble(n -> n[feature]).max().getAsDouble();
		var min = Arrays.stream(matrix).mapToDouble(n -> n[feature]).min().getAsDouble();

		// A constant column gives 0/0 = NaN, so every value in it becomes upper. For example, all
		// 5s normalised into [0, 1] become 1.0.
		var def = max == min ? upper : upper - lower;
		
		transform(matrix, feature, n -> (n-min) * (upper-lower)/(max-min) + lower, def);
	}

	/**
	 * Apply a defined transformation to the matrix {@code feature} column,
	 * adjusting the values in-place. Replaces all {@code NaN} results with the
	 * provided default {@code def}.
	 * 
	 * @param matrix  a two-dimensional matrix
	 * @param feature the matrix column that should be transformed
	 * @param tr      the function to process the transformation
	 * @param def     the default value to use for rows where {@link Double#isNaN()
	 *                NaN} is returned
	 */
	private static void transform(double[][] matrix, int feature, Function<Double, Double> tr, double def) {
		IntStream.range(0, matrix.length).forEach(row -> {
			// Written in place, and the NaN check reads the value just stored.
			matrix[row][feature] = tr.apply(matrix[row][feature]);
			if (Double.isNaN(matrix[row][feature])) matrix[row][feature] = def;
		});
	}
	
	/**
	 * Apply a defined transformation to the {@code double} array, adjusting the
	 * values in-place.
	 * 
	 * @param vector a one-dimensional vector
	 * @param tr     the function to process the transformation
	 * @return the input {@code double} array following transformation
	 */
	private static double[] transform(double[] vector, Function<Double, Double> tr) {
		// In place: the caller's array is changed and the same reference is returned.
		for (int i = 0; i < vector.length; i++) vector[i] = tr.apply(vector[i]);
		return vector;
	}
}
