#version 330

// The DOOM look of the world, drawn into the small target: the scene's colour and depth, the
// look's tables (the LUT: a colour's nearest PLAYPAL index; the COLORMAP: each index shaded in
// rows from full bright to dark) and the dimension's sky.
uniform sampler2D InSampler;
uniform sampler2D DepthSampler;
uniform sampler2D LutSampler;
uniform sampler2D ColormapSampler;
uniform sampler2D SkySampler;

layout(std140) uniform DoomLook {
    // Clip space back to the world projection's view space.
    mat4 InvProjMat;
    // A view-space ray to a world direction.
    mat4 ViewToWorld;
    // 1 or 0 each: the light, the palette, the sky, depth kept 0..1 (else -1..1).
    vec4 Switches;
    // x: the light level, 0..15; y: the COLORMAP's rows; zw: the sky's size in pixels.
    vec4 Levels;
    // xyz: the eye in view space; w: 1 where light levels blend smoothly.
    vec4 Eye;
};

in vec2 texCoord;

out vec4 fragColor;

// DOOM map units to a block: its marine, 56 units tall, stands a block and three quarters.
const float UNITS = 32.0;

// The nearest PLAYPAL index: the table has 32 steps a channel, x = green * 32 + red, y = blue.
int paletteIndex(vec3 c) {
    ivec3 s = ivec3(clamp(c, 0.0, 1.0) * 31.0 + 0.5);
    return int(texelFetch(LutSampler, ivec2(s.g * 32 + s.r, s.b), 0).r * 255.0 + 0.5);
}

// A PLAYPAL index through one COLORMAP row.
vec3 shaded(int index, int row) {
    return texelFetch(ColormapSampler, ivec2(index, row), 0).rgb;
}

void main() {
    vec3 color = texture(InSampler, texCoord).rgb;
    float depth = texture(DepthSampler, texCoord).r;
    // Nothing of the level was drawn here.
    bool sky = depth >= 1.0;
    vec4 view = InvProjMat * vec4(texCoord * 2.0 - 1.0, Switches.w > 0.5 ? depth : depth * 2.0 - 1.0, 1.0);
    vec3 ray = view.xyz / view.w - Eye.xyz;

    if (sky && Switches.z > 0.5) {
        // DOOM's sky: 1024 columns to a full turn, row 100 on the horizon, 160 rows to a unit of rise.
        vec3 dir = (ViewToWorld * vec4(ray, 0.0)).xyz;
        float column = mod(atan(-dir.x, dir.z) / 6.2831853 * 1024.0, Levels.z);
        float row = clamp(100.0 - 160.0 * dir.y / max(length(dir.xz), 1e-4), 0.0, Levels.w - 1.0);
        color = texelFetch(SkySampler, ivec2(column, row), 0).rgb;
    } else if (Switches.x > 0.5 || Switches.y > 0.5) {
        int index = paletteIndex(color);
        vec3 full = shaded(index, 0);
        vec3 lit = full;
        if (Switches.x > 0.5 && !sky) {
            // DOOM's light by distance: the light level's own row far off, brighter nearer.
            float rows = Levels.y;
            float start = (15.0 - Levels.x) * 2.0 * rows / 16.0;
            float level = clamp(start - 1280.0 / (length(ray) * UNITS + 16.0), 0.0, rows - 1.0);
            int row = int(level);
            lit = shaded(index, row);
            if (Eye.w > 0.5)
                lit = mix(lit, shaded(index, min(row + 1, int(rows) - 1)), fract(level));
        }
        // Without the palette, the scene keeps its colours and takes the light as a brightness.
        vec3 luma = vec3(0.299, 0.587, 0.114);
        color = Switches.y > 0.5 ? lit : color * dot(lit, luma) / max(dot(full, luma), 1.0 / 255.0);
    }
    fragColor = vec4(color, 1.0);
}
