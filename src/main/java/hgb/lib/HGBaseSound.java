package hgb.lib;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.Timer;

/**
 * Static class to play audio files.
 */
public final class HGBaseSound
{
    private static final String CONFIG_NOSOUND = "nosound";

    /**
     * No error message if playing a sound is not possible.
     */
    public static final int NONE = 0;
    /**
     * Error message if playing a sound is not possible only once for all further playSound calls.
     */
    public static final int ONCE = 1;
    /**
     * Error message if playing a sound is not possible allways.
     */
    public static final int ALWAYS = 2;

    /**
     * How many sounds will be remember if they are finished yet.
     */
    public static int timeOut = 5;

    /**
     * The type of error message to display.
     */
    private static int errorMode = NONE;

    /**
     * Is to check if we had a loadSound error.
     */
    private static boolean loadSoundError = false;

    /**
     * Is to check if we had a playSound error.
     */
    private static boolean playSoundError = false;

    /**
     * The clips started so far.
     */
    private static List<Clip> listClips = null;

    /**
     * Prevent class from instantation.
     */
    private HGBaseSound() {}

    /**
     * Start a timer to free finished clips.
     */
    private static void initSoundTimer()
    {
        // Created on the first played clip; the timer below then runs every 100 ms on the Swing
        // event thread.
        listClips = new ArrayList<>();
        Timer timer = new Timer(100, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Finished clips are only released once more than timeOut clips are held, so up to
                // timeOut finished clips may stay open.
                if (listClips.size() > timeOut)
                {
                    // Walks backwards so removing an entry does not shift the entries still to be
                    // visited.
                    for (int i = listClips.size() - 1; i >= 0; i--)
                    {
                        Clip clip = listClips.get(i);
                        if (!clip.isActive())
                        {
                            clip.stop();
                            clip.close();
                            listClips.remove(clip);
                        }
                    }
                }
            }
        });
        // The timer is held only locally and never stopped, so it runs for the rest of the
        // program.
        timer.start();
    }

    /**
     * Load an audio stream from a resource path.
     *
     * @param path the resource path of the audio file.
     * @return the audio stream or null.
     */
    protected static AudioInputStream loadAudio(String path)
    {
        AudioInputStream ais = null;
        try
        {
            // Resolved through the frame's class, so a path without a leading slash is relative to
            // that class's package.
            URL audioUrl = HGBaseFrame.getInstance().getClass().getResource(path);
            if (audioUrl == null)
            {
                // A missing file is only logged and yields null; it neither touches the error flag
                // nor shows a dialog.
                HGBaseLog.logWarn("Could not find audio file '" + path + "'.");
            }
            else
            {
                ais = AudioSystem.getAudioInputStream(audioUrl);
                // A successful load clears the flag, so in ONCE mode the next failure shows a
                // dialog again.
                loadSoundError = false;
            }
        }
        catch (UnsupportedAudioFileException | IOException e)
        {
            // && binds tighter than ||. ALWAYS shows every failure, ONCE only the first since the
            // last success, NONE never.
            if (getErrorMode() == ONCE && !loadSoundError || getErrorMode() == ALWAYS)
            {
                loadSoundError = true;
                String[] ph = {e.getMessage()};
                HGBaseDialog.printError("error.sound", ph, HGBaseFrame.getInstance());
            }
        }
        return ais;
    }

    /**
     * Play directly an audio file.
     *
     * @param path the path to the audio file.
     *
     * @return boolean
     */
    public static boolean playAudio(String path)
    {
        // With the nosound option set nothing is loaded or played and false is returned.
        if (!HGBaseConfig.getBoolean(CONFIG_NOSOUND))
        {
            // The path may be a settings key; without such a setting it is used as the resource
            // path itself.
            String file = HGBaseSettings.get(path);
            if (file == null) file = path;
            return playAudio(loadAudio(file));
        }
        return false;
    }

    /**
     * Play a audio stream.
     *
     * @param asPlay the audio stream to play.
     *
     * @return boolean
     */
    protected static boolean playAudio(AudioInputStream asPlay)
    {
        if (asPlay != null)
        {
            Clip actualClip = null;
            if (listClips == null) initSoundTimer();
            // The clip holds the data once opened, so the stream is closed in any case.
            try (AudioInputStream stream = asPlay)
            {
                AudioFormat format = stream.getFormat();
                // Buffer size in bytes is frames times frame size, e.g. 44100 frames of 4 bytes
                // give 176400.
                DataLine.Info info = new DataLine.Info(Clip.class, stream.getFormat(),
                        ((int) stream.getFrameLength() * format.getFrameSize()));
                actualClip = (Clip) AudioSystem.getLine(info);
                actualClip.open(stream);
                actualClip.start();
                // Only clips that opened and started are tracked for the sweep.
                listClips.add(actualClip);
                playSoundError = false;
                return true;
            }
            catch (Exception e)
            {
                HGBaseLog.logWarn("erroMode: " + getErrorMode());
                if (getErrorMode() == ONCE && !playSoundError || getErrorMode() == ALWAYS)
                {
                    playSoundError = true;
                    String[] ph = {e.getMessage()};
                    HGBaseLog.logError("error: " + HGBaseText.getText("error.sound", ph));
                    HGBaseDialog.printError("error.sound", ph, HGBaseFrame.getInstance());
                }
            }
        }
        return false;
    }

    /**
     * Get what type of error message .
     *
     * @return int
     */
    public static int getErrorMode()
    {
        return errorMode;
    }

    /**
     * Set what type of error message have to be displayed.
     *
     * @param errorMode
     */
    public static void setErrorMode(int errorMode)
    {
        // Values other than the three modes are ignored and the current mode stays.
        if (errorMode == HGBaseSound.ONCE || errorMode == HGBaseSound.ALWAYS || errorMode == HGBaseSound.NONE)
        {
            HGBaseSound.errorMode = errorMode;
        }
    }
}
