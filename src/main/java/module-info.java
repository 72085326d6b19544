/**
 * Open module: exports both packages and allows reflection on all.
 */
open module atu.aicme4j {
	exports brarilin.aicme4j;
	exports brarilin.aicme4j.net;
}
