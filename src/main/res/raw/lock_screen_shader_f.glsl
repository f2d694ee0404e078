precision mediump float;
void main() {
    gl_FragColor = vec4(0.369, 0.820, 0.706, 1.0);
}
