package brarilin.aicme4j.net;

import java.io.Serializable;

/**
 * The parameters and outcome of a {@link BackpropagationTrainer training} run.
 * 
 * @param alpha     the learning rate of the network
 * @param momentum  the factor that, together with the learning rate, scales the
 *                  bias weight updates
 * @param epochs    the maximum number of epochs asked for
 * @param maxError  the maximum margin of loss accepted by the network
 * @param seconds   the time taken by training, in whole seconds
 * @param epochsRun the number of epochs run before training stopped
 * @param error     the error at the end of training
 * @param loss      the {@link Loss loss function} used during training
 */
public record TrainingStatistics(double alpha, double momentum, int epochs, double maxError, long seconds,
		int epochsRun, double error, Loss loss) implements Serializable {}
