/*
 * Tests the Activation, LayerSize and Loss enums on values with known results.
 */
package brarilin.aicme4j.net;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EnumsTest {

	@Test
	void activationAppliesFunctionOrDerivative() {
		assertEquals(0.5, Activation.SIGMOID.apply(0, false));
		// 1 − 0.5² = 0.75, so the TANH derivative takes the function's output, whereas the SWISH
		// derivative below is matched to a numerical slope taken around the input 1.
		assertEquals(0.75, Activation.TANH.apply(0.5, true));
		assertEquals(1.0, Activation.SINC.apply(0, false));
		var swishSlope = (Activation.SWISH.apply(1.001, false) - Activation.SWISH.apply(0.999, false))/0.002;
		assertEquals(swishSlope, Activation.SWISH.apply(1, true), 1e-6);
		assertEquals("Hyperbolic Tangent Transfer Function", Activation.TANH.getFullName());
	}

	@Test
	void layerSizeTruncatesTheHeuristic() {
		// sqrt(16 × 4) = 8.
		assertEquals(8, LayerSize.GEOMETRIC_PYRAMID.get(16, 4));
		assertEquals(6, LayerSize.GOLDEN_RATIO.get(3, 1));
		assertEquals("Geometric Pyramid Heuristic", LayerSize.GEOMETRIC_PYRAMID.getFullName());
	}

	@Test
	void lossGivesResidualAndError() {
		// The residual is the expected value minus the actual one: 1 − 0.25.
		assertEquals(0.75, Loss.MSE.residual(1, 0.25));
		double[] errors = { 1, -2 };
		// For errors 1 and −2: SSE is 1 + 4 = 5, MAE is 3 / 2 = 1.5 and MSE is 5 / 2 = 2.5.
		assertEquals(5.0, Loss.SSE.error(errors));
		assertEquals(1.5, Loss.MAE.error(errors));
		assertEquals(2.5, Loss.MSE.error(errors));
		assertEquals("Sum of Squared Errors Loss Function", Loss.SSE.getFullName());
	}
}
