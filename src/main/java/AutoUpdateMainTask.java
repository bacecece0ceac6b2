/**
 * Holds an AutoUpdateMain reference for a Runnable whose run method does nothing.
 */
class AutoUpdateMainTask implements Runnable{
  private final AutoUpdateMain main;
    /**
     * Constructor
     * @param main
     */
  AutoUpdateMainTask(AutoUpdateMain main){
       this.main = main;
    }

    /**
     * run
     */
    public void run(){
      
    }

}
