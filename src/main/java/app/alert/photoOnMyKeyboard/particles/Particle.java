package app.alert.photoOnMyKeyboard.particles;

public class Particle {

    /**
     * Position on the x axis.
     */
    private float x;

    /**
     * Position on the y axis.
     */
    private float y;

    /**
     * Velocity in the x direction.
     */
    private float velocityX;

    /**
     * Velocity in the y direction.
     */
    private float velocityY;

    /**
     * How long the particle will stay alive for; 0 means the particle is dead.
     */
    private int life;

    /**
     * A particle at (x, y) with the given velocity; life (up to 255) also serves as its alpha.
     */
    public Particle(float x, float y, float velocityX, float velocityY, int life)
    {
        this.x = x;
        this.y = y;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.life = life;
    }

    

    /**
     * Advances the particle by one fixed 20 ms step, with gravity added to
     * the y velocity.
     */
    public void update()
    {
        // Life drops 20 per step and floors at 0 instead of going negative, e.g. 30 becomes 10,
        // then 0.
        if(life >= 20){
        	life -= 20;
        }else{
        	life = 0;
        }
        // Gravity is applied before the move, so this step already uses the new velocity.
        velocityY += 10;

        // Each step covers 0.02 s, so a velocity of 150 moves 3 units.
        x += velocityX * 20 / 1000;
        y += velocityY * 20 / 1000;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public int getLife()
    {
        return life;
    }

}
