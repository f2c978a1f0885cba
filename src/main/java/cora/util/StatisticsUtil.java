/*
 * Computes the mean, sample variance and standard deviation of a Double array.
 */
package cora.util;

public class StatisticsUtil {
    public static double getMean(Double[] data) {
        double sum = 0.0;
        int size = data.length;
        for(double a : data) {
            sum += a;
        }
        return sum/size;
    }
    public static double getVariance(Double[] data) {
        double mean = getMean(data);
        double temp = 0;
        int size = data.length;
        for(double a :data) {
            temp += (a-mean)*(a-mean);
        }
        // Divides by n-1: {2,4,6} gives 8/2 = 4 and standard deviation 2; a single element gives
        // NaN.
        return temp/(size-1);
    }
    public static double getStdDev(Double[] data) {
            return Math.sqrt(getVariance(data));
    }
}
