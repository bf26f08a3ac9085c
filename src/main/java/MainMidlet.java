import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet {

private static Display display;
private Game screen;        //The screen to show
public static int launchCount = 0; //Set to 1 once the app has been started

protected void pauseApp() {}

//Starts the game on the first run, otherwise displays the existing screen
protected void startApp() throws MIDletStateChangeException {
// startApp() runs again each time the MIDlet resumes from a pause, so this static counter stops a
// second game from being created and started.
if(launchCount == 0){  //Only completely initialise the screen if it is the first run
    // Initialize and start the game
    new Game(this,0).startThread();
    launchCount = 1;
} else { //Else display the existing screen
    showScreen();
}
}

protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
//Makes sure the program stops running when shutting down
screen.soundOn=false;
}

// Gets the display and creates the game screen
public void initDisplay() {
    display = Display.getDisplay(this);
    screen = new Game(this);
}

//Shows the game screen
public void showScreen() throws MIDletStateChangeException {
    // display and screen are set only by initDisplay(), so it must have run before this.
    display.setCurrent(screen);
}

//Calls initDisplay() again
public void reinitDisplay() {
    this.initDisplay();
}

//Calls showScreen()
public void resumeScreen() throws MIDletStateChangeException {
    this.showScreen();
}
}
