/*
 * Checks the statistics, scaling, softmax, randomising and arg-max helpers of Aicme4jUtils against
 * small arrays whose results can be worked out by hand, including what happens on empty input,
 * constant data and ties.
 */
package brarilin.aicme4j.net;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class Aicme4jUtilsTest {

	@Test
	void describesArraysAndColumns() {
		double[] vector = { 1, 3, 5, 7 };
		double[][] matrix = { { 9, 1 }, { 0, 3 } };
		// Variance divides by the count, not count − 1: deviations −3, −1, 1, 3 square to 20, and
		// 20 / 4 = 5.
		assertEquals(4.0, Aicme4jUtils.mean(vector));
		assertEquals(5.0, Aicme4jUtils.variance(vector));
		assertEquals(Math.sqrt(5), Aicme4jUtils.stdev(vector));
		// Matrix forms work on one column: column 1 is {1, 3}, with mean 2 and variance 1, and
		// column 0 is {9, 0}, with standard deviation 4.5.
		assertEquals(2.0, Aicme4jUtils.mean(matrix, 1));
		assertEquals(1.0, Aicme4jUtils.variance(matrix, 1));
		assertEquals(4.5, Aicme4jUtils.stdev(matrix, 0));
		assertEquals(7.0, Aicme4jUtils.max(vector));
		assertEquals(1.0, Aicme4jUtils.min(vector));
		assertEquals(0.0, Aicme4jUtils.mean(new double[0]));
	}

	@Test
	void standardisesInPlaceAndReplacesNaNOnlyInMatrices() {
		double[] vector = { 2, 4, 6 };
		// Standardising a vector rewrites it in place and returns the same array; a constant
		// vector has zero spread, so its values become NaN.
		assertSame(vector, Aicme4jUtils.standardise(vector));
		assertEquals(0.0, Aicme4jUtils.mean(vector), 1e-12);
		assertEquals(1.0, Aicme4jUtils.stdev(vector), 1e-12);
		assertTrue(Double.isNaN(Aicme4jUtils.standardise(new double[] { 5, 5 })[0]));

		double[][] matrix = { { 1, 5 }, { 3, 5 } };
		Aicme4jUtils.standardise(matrix);
		// Column 0 has mean 2 and deviation 1, giving −1 and 1; the constant column 1 ends as 0
		// rather than NaN.
		assertArrayEquals(new double[][] { { -1, 0 }, { 1, 0 } }, matrix);
	}

	@Test
	void normalisesIntoRangeAndReplacesNaNWithUpperInMatrices() {
		assertArrayEquals(new double[] { 0, 0.5, 1 }, Aicme4jUtils.normalise(new double[] { 2, 4, 6 }, 0, 1));
		assertTrue(Double.isNaN(Aicme4jUtils.normalise(new double[] { 5, 5 }, 0, 1)[0]));

		double[][] matrix = { { 2, 5 }, { 4, 5 }, { 6, 5 } };
		Aicme4jUtils.normalise(matrix, -1, 1);
		// The constant column 1 takes the upper bound, 1, instead of NaN.
		assertArrayEquals(new double[][] { { -1, 1 }, { 0, 1 }, { 1, 1 } }, matrix);
	}

	@Test
	void softmaxesCopiesAndRandomises() {
		double[] vector = { 0, Math.log(3) };
		// exp(0) = 1 and exp(ln 3) = 3 sum to 4, giving 0.25 and 0.75; the next line shows the
		// input keeps its values.
		assertArrayEquals(new double[] { 0.25, 0.75 }, Aicme4jUtils.softmaxCopy(vector), 1e-12);
		assertArrayEquals(new double[] { 0, Math.log(3) }, vector);

		var matrix = new double[20][3];
		Aicme4jUtils.randomise(Optional.of(matrix), -0.1, 0.1);
		// Every cell lies in [−0.1, 0.1) and is non-zero; an empty Optional must pass without
		// throwing.
		assertTrue(Arrays.stream(matrix).flatMapToDouble(Arrays::stream).allMatch(n -> n >= -0.1 && n < 0.1 && n != 0));
		Aicme4jUtils.randomise(Optional.empty(), -0.1, 0.1);
	}

	@Test
	void getMaxIndexKeepsTheFirstOnTies() {
		assertEquals(1, Aicme4jUtils.getMaxIndex(new double[] { 1, 3, 3 }));
	}
}
