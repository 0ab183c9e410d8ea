package garmevo.infogeonlib.Util;

/**
 * An Implementation of a stopwatch to know with elapsed time
 */
public class StopWatch {

    /** Holds system time in seconds on starting */
    private long startTime = 0;

    /** Indicator whether stopwatch is running or not */
    private boolean running = false;

    /** Holds elapsed seconds at the last pause */
    private long currentTime = 0;

    /** Constructor of class */
    public StopWatch() {
    }

    /** Starts stopwatch with current system timestamp */
    public void start() {
        this.startTime = System.currentTimeMillis() / 1000;
        this.running = true;
    }

    /** Pause the stoptwatch */
    public void pause() {

        if (running) {
            running = false;

            // get current system clock and update the
            // object-wide elapsed time field
            this.currentTime = (System.currentTimeMillis() / 1000) - startTime;
        }

    }

    /** Perform counting again with last elasped timestamp */
    public void resume() {
        if (!running) {
            running = true;

            // Set start time as a difference from now and the stopwatch's elapsed time.
            startTime = (System.currentTimeMillis() / 1000) - this.currentTime;
        }

    }

    public long getTimeDifference() {
        return (System.currentTimeMillis() / 1000) - this.startTime;
    }

    /** @return the elapsed sub-second part as a long */
    public long getElapsedTimeMili() {

        long timeElapsed;
        if (running) {
            timeElapsed = (System.currentTimeMillis() - startTime * 1000) % 1000;
        } else {
            timeElapsed = 0;
        }
        return timeElapsed;
    }

    /** @return the elapsed seconds as a long */
    public long getElapsedTimeSecs() {

        long timeElapsed;
        if (running) {
            timeElapsed = ((System.currentTimeMillis() - startTime * 1000) / 1000) % 60;
        } else {
            timeElapsed = currentTime % 60;
        }
        return timeElapsed;
    }

    /** @return the elapsed minutes as a long */
    public long getElapsedTimeMin() {
        long timeElapsed;
        //to work out the Minutes 
        if (running) {
            timeElapsed = ((System.currentTimeMillis() - startTime * 1000)/1000/60) % 60;
        } else {
            timeElapsed = (currentTime / 60) % 60;
        }
        return timeElapsed;
    }

    /** @return the elapsed hours as a long */
    public long getElapsedTimeHour() {

        long timeElapsed;
        if (running) {
            timeElapsed = ((System.currentTimeMillis() - startTime * 1000) / 1000) /60/60;
        } else {
            timeElapsed = currentTime / 60 / 60
                    ;
        }

        return timeElapsed;

    }

    /**
     * @return the formatted string in hours, minutes, seconds and
     *         milliseconds
     */
    @Override
    public String toString() {
        return getElapsedTimeHour() + ":" + getElapsedTimeMin() + ":" + getElapsedTimeSecs() + "." + getElapsedTimeMili();
    }

    /** Stops the stopwatch */
    public void stop() {
        this.running = false;
        this.currentTime = 0;
    }
}
