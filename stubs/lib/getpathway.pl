#!/usr/bin/perl
# Stand-in for the online KEGG pathway enrichment client (no KEGG server is reachable here): runs
# the local enrichment, KEGGPathway/pathfind.pl with KEGGPathway/new.hsa.kegg.xls and an FDR of
# 0.05, on the gene list (--fg) and output file (--out) that it was given.
use strict;
use warnings;
use Getopt::Long;

my ($fg, $out) = ('', '');
GetOptions('fg=s' => \$fg, 'out=s' => \$out) or die "usage: getpathway.pl --fg genes --out output\n";
exit(system($^X, 'KEGGPathway/pathfind.pl', '--bg', 'KEGGPathway/new.hsa.kegg.xls',
    '--fg', $fg, '--out', $out, '--fdr', '0.05') == 0 ? 0 : 1);
